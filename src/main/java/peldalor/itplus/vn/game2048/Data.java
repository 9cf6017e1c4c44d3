/*
 * Keeps the board of a 4x4 sliding-tile game in which equal tiles merge into their double. Each
 * swipe method (vuotTrai, vuotPhai, vuotLen, vuotXuong) saves a copy of the board into mangLui,
 * merges and packs the tiles, updates the full-board flags, spawns tiles with taoSo, then calls
 * chuyenDoi to rebuild the flat 16-entry list that callers read. init must run first with a
 * Context, because it loads the colour table that color() reads and places the first tiles. The
 * score soDiem rises with every spawned tile and is spent by back and chuyen. One static instance
 * is shared through getDATA.
 */
package peldalor.itplus.vn.game2048;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.Random;

public class Data
{
    /**
     * Flat row-major copy of the board, so cell (row, col) sits at index row*4+col. It changes
     * only when chuyenDoi runs, and taoSo counts empty cells from this list, not from the grid.
     */
    private ArrayList<Integer> arrSo=new ArrayList<Integer>();
    /**
     * The board, indexed [row][column]; 0 marks an empty cell.
     */
    private int [][] mangHaiChieu=new int[4][4];
    /**
     * Goes up by 2 or 4 for each tile taoSo places; back takes 1 from it and chuyen takes its
     * cost.
     */
    private int  soDiem=0;
    private int diemMax;
    private Random rd=new Random();
    /**
     * Colours from the resource array, indexed by log2(tile) - 1, so a 2 tile uses entry 0.
     */
    private int [] mangMau ;
    /**
     * kt1 to kt4 are set when a left, right, up or down swipe leaves no empty cell; kt is set once
     * one horizontal flag and one vertical flag are both set.
     */
    private boolean kt=false,kt1,kt2,kt3,kt4;
    private boolean khoaback=true;
    /**
     * Copy of the board taken at the start of the last swipe. back restores it.
     */
    private int [][]mangLui=new int[4][4];
    /**
     * Shared instance returned by getDATA. The constructor is public, so code can still create
     * separate instances.
     */
    private static Data DATA =new Data();
    public static Data getDATA() {
        return DATA;
    }

    public int getSoDiem() {
        return soDiem;
    }

    public Data() {
    }
    /**
     * Returns the largest tile value on the board, not soDiem.
     */
    public int getPoint(){
        diemMax=0;
        for(int i=0;i<4;i++)
            for(int j=0;j<4;j++)
            {
                if(diemMax<mangHaiChieu[i][j])
                    diemMax=mangHaiChieu[i][j];
            }
        return diemMax;
    }
    /**
     * Empties the board and the flat list, zeroes the score, reloads the colours, and places one
     * or two starting tiles. It clears kt but leaves kt1 to kt4 unchanged.
     */
    public void init(Context c)
    {
        soDiem=0;
        arrSo.clear();
        for(int i=0;i<4;i++)
            for(int j=0;j<4;j++)
            {
                mangHaiChieu[i][j]=0;
                arrSo.add(0);
            }
        // The TypedArray is read into mangMau and then recycled, so color() does not depend on it
        // later.
        TypedArray mau=c.getResources().obtainTypedArray(R.array.mauNenCuaSo);
        mangMau=new int[mau.length()]  ;
        for(int i=0;i<mau.length();i++)
        {
            mangMau[i]=mau.getColor(i, 0);
        }
        mau.recycle();
        // taoSo runs while arrSo still holds 16 zeros, so it places 1 or 2 tiles.
        taoSo();
        chuyenDoi();
        if(kt){
            kt=false;
        }
    }
    public ArrayList<Integer> getArrSo() {
        return arrSo;
    }

    /**
     * Maps a tile to its colour, or to -1 for an empty cell. For example, 8 gives log2 = 3 and so
     * mangMau[2].
     */
    public int color(int giaTriSo){
        if(giaTriSo==0)
            return -1;
        int log2=(int) (Math.log(giaTriSo)/Math.log(2));
        return  mangMau[log2-1];
    }
    /**
     * Places new tiles on random empty cells and adds each tile's value to soDiem.
     */
    public void taoSo(){
        int chuaCo=0;
        for(int i = 0; i < 16; i++){
            if(arrSo.get(i) == 0)
               {
                   chuaCo++;
               }
        }
        // More than one empty cell gives 1 or 2 new tiles, exactly one gives 1, and none gives 0.
        int taoSo = chuaCo>1 ? rd.nextInt(2) + 1 : chuaCo== 1?1:0;
        // Picks random cells until enough empty ones have been filled. Occupied picks are retried
        // and do not count.
        while(taoSo!=0){
            int dong = rd.nextInt(4);
            int cot = rd.nextInt(4);
            if(mangHaiChieu[dong][cot] == 0){

                // nextInt(40)+10 lies in 10..49, and each last digit appears four times, so a 4
                // appears with chance 1/10. A draw of 30 gives 40 % 10 = 0 and so a 4.
                int hesoTaoSo = (rd.nextInt(40) + 10) % 10;
                if(hesoTaoSo == 0){
                    mangHaiChieu[dong][cot] = 4;
                    soDiem+=4;
                }
                else {
                    mangHaiChieu[dong][cot] = 2;
                    soDiem+=2;
                }
                taoSo--;
            }
        }
    }

    /**
     * Rebuilds arrSo from the grid so that the flat list matches the board after a change.
     */
    public void chuyenDoi()
    {
        arrSo.clear();
        for(int i=0;i<4;i++)
            for(int j=0;j<4;j++){
                arrSo.add(mangHaiChieu[i][j]);
            }
    }

    public void vuotTrai(){
        setMangLui();

        int demMang0=0;
        // Merge pass: each tile looks rightward past empty cells to its nearest neighbour and
        // doubles if that neighbour is equal. Row [2,2,2,2] becomes [4,0,4,0], so each tile merges
        // at most once per swipe.
        for(int dong=0;dong<4;dong++)
            for(int viTri=0;viTri<4;viTri++) { //xét từ vị trí thứ 1 đén vị trí thứ 4
                int m1;
                int m2;
                if (mangHaiChieu[dong][viTri] != 0) {
                    m1 = mangHaiChieu[dong][viTri]; //xét phần tử đầu tiên
                    int viTriN = viTri + 1;
                    while (viTriN < 4) {
                        m2 = mangHaiChieu[dong][viTriN];
                        if (m2 == 0) {
                            viTriN++;
                        } else {
                            if (m2 == m1) { //so sánh với phần tử đứng sau nó , nếu bằng thì gộp vào
                                mangHaiChieu[dong][viTri] = 2 * m1;

                                mangHaiChieu[dong][viTriN] = 0;
                            }
                            break; // thoát khỏi vòng lặp , chuyển sang phần tử khác
                        }
                    }
                }
            }
        // Pack pass: each empty cell pulls in the nearest tile to its right, which turns [4,0,4,0]
        // into [4,4,0,0]. demMang0 counts the cells that are empty when the scan reaches them, so
        // it stays 0 only if the merge left no empty cell.
        for(int dong=0;dong<4;dong++) {    // sắp véo thành hàng
            for (int viTri = 0; viTri < 4; viTri++) {
                if (mangHaiChieu[dong][viTri] == 0) {
                    demMang0++;
                }
                if (mangHaiChieu[dong][viTri] == 0)
                {
                    for (int viTriNext = viTri + 1; viTriNext < 4; viTriNext++)
                        if (mangHaiChieu[dong][viTriNext] != 0) {
                            mangHaiChieu[dong][viTri] = mangHaiChieu[dong][viTriNext];
                            mangHaiChieu[dong][viTriNext] = 0;
                            break;
                        }
                }

            }
        }
        if(demMang0==0)
        {
            kt1=true;
            // The four pairs amount to (kt1 or kt2) and (kt3 or kt4). For example, a left swipe
            // and then an up swipe that both end with no empty cell make kt true.
            kt = (kt1 == true && kt3 == true)
                    || (kt2 == true && kt4 == true)
                    || (kt1 == true && kt4 == true)
                    || (kt2 == true && kt3 == true);
        }
        else  {
            // A move that leaves space clears all four flags.
            kt1=false;
            kt2=false;
            kt3=false;
            kt4=false;
        }
        // Spawning runs before chuyenDoi, so taoSo's count comes from the list as it stood before
        // this swipe.
        taoSo();
        chuyenDoi();
    }

    /**
     * Mirror of vuotTrai: merges into the higher column index and packs tiles toward column 3.
     */
    public void vuotPhai(){
        setMangLui();
        int m1;
        int m2;
        // Scans rows and columns from the high end down, so tiles merge into and pack toward
        // column 3.
        for(int dong=3;dong>=0;dong--)  //giống như vuốt qua trái , chỉ làm ngược lại
            for(int viTri=3;viTri>=0;viTri--) {
                if (mangHaiChieu[dong][viTri] != 0) {
                    m1 = mangHaiChieu[dong][viTri];
                    int viTriN = viTri - 1;
                    while (viTriN >= 0) {
                        m2 = mangHaiChieu[dong][viTriN];
                        if (m2 == 0) {
                            viTriN--;
                        } else {
                            if (m2 == m1) {
                                mangHaiChieu[dong][viTri] = 2 * m1;

                                mangHaiChieu[dong][viTriN] = 0;
                            }
                            break;
                        }
                    }
                }
            }
        int demMang0=0;
        for(int dong=3;dong>=0;dong--)
            for(int viTri=3;viTri>=0;viTri--) {
                if (mangHaiChieu[dong][viTri] == 0)
                    demMang0++;
                if (mangHaiChieu[dong][viTri] == 0) {
                    for (int viTriNext = viTri - 1; viTriNext >= 0; viTriNext--)
                        if (mangHaiChieu[dong][viTriNext] != 0) {
                            mangHaiChieu[dong][viTri] = mangHaiChieu[dong][viTriNext];
                            mangHaiChieu[dong][viTriNext] = 0;
                            break;
                        }
                }
            }
        if(demMang0==0)
        {
            kt2=true;
            kt = (kt1 == true && kt3 == true)
                    || (kt2 == true && kt4 == true)
                    || (kt1 == true && kt4 == true)
                    || (kt2 == true && kt3 == true);
        }
        else  {
            kt1=false;
            kt2=false;
            kt3=false;
            kt4=false;
        }
        taoSo();
        chuyenDoi();
    }

    public void vuotLen(){
        setMangLui();
        int m1;
        int m2;
        // Works down each column from row 0, merging a tile with the nearest non-empty cell below
        // it.
        for(int cot=0;cot<4;cot++)  // xét từ 0 -> 3
            for(int viTri=0;viTri<4;viTri++) {
                if (mangHaiChieu[viTri][cot] != 0) {  // xét phần tử đầu tiên
                    m1 = mangHaiChieu[viTri][cot];
                    int viTriN = viTri + 1;
                    while (viTriN < 4) {
                        m2 = mangHaiChieu[viTriN][cot];
                        if (m2 == 0) {
                            viTriN++;
                        } else {                          // so sánh với phần tử đứng sau nó
                            if (m2 == m1) {
                                mangHaiChieu[viTri][cot] = 2 * m1;
                                mangHaiChieu[viTriN][cot] = 0;
                            }
                            break;
                        }
                    }
                }
            }
        int demMang0=0;
        // Packing here uses [viTri][dong], so dong acts as the column, while demMang0 checks
        // [dong][viTri] in row order. If the count stays 0, kt3 is set.
        for(int dong=0;dong<4;dong++)
            for(int viTri=0;viTri<4;viTri++) {
                if (mangHaiChieu[dong][viTri] == 0)
                    demMang0++;

                if (mangHaiChieu[viTri][dong] == 0) { //  sắp xếp vào hàng
                    for (int viTriNext = viTri + 1; viTriNext < 4; viTriNext++)
                        if (mangHaiChieu[viTriNext][dong] != 0) {
                            mangHaiChieu[viTri][dong] = mangHaiChieu[viTriNext][dong];
                            mangHaiChieu[viTriNext][dong] = 0;
                            break;
                        }
                }
            }
        if(demMang0==0)
        {
            kt3=true;
            kt = (kt1
                    && kt3)
                    || (kt2
                    && kt4)
                    || (kt1
                    && kt4)
                    || (kt2
                    && kt3);
        }
        else  {
            kt1=false;
            kt2=false;
            kt3=false;
            kt4=false;
        }

        taoSo();
        chuyenDoi();
    }

    public void vuotXuong(){
        setMangLui();

        int m1;
        int m2;
        // Works up each column from row 3, so tiles merge into and pack toward row 3.
        for(int cot=3;cot>=0;cot--)// xét từ 3->0
            for(int viTri=3;viTri>=0;viTri--) {
                if (mangHaiChieu[viTri][cot] != 0) {
                    m1 = mangHaiChieu[viTri][cot];
                    int viTriN = viTri - 1;
                    while (viTriN >= 0) {
                        m2 = mangHaiChieu[viTriN][cot];
                        if (m2 == 0) {
                            viTriN--;
                        } else {
                            if (m2 == m1) {
                                mangHaiChieu[viTri][cot] = 2 * m1;
                                mangHaiChieu[viTriN][cot] = 0;
                            }
                            break;
                        }
                    }
                }
            }
        int demMang0 = 0;
        // Uses the same index pattern as in vuotLen, but packs toward row 3. If the count stays 0,
        // kt4 is set.
        for (int dong = 3; dong >= 0; dong--)   // sắp xếp vào cột
            for (int viTri = 3; viTri >= 0; viTri--) {
                if (mangHaiChieu[dong][viTri] == 0)
                    demMang0++;
                if (mangHaiChieu[viTri][dong] == 0)
                {
                    for (int viTriNext = viTri - 1; viTriNext >= 0; viTriNext--)
                        if (mangHaiChieu[viTriNext][dong] != 0) {
                            mangHaiChieu[viTri][dong] = mangHaiChieu[viTriNext][dong];
                            mangHaiChieu[viTriNext][dong] = 0;
                            break;
                        }
                }
            }
        if (demMang0 == 0) {
            kt4 =true;
            kt = (kt1
                    && kt3)
                    || (kt2
                    && kt4)
                    || (kt1
                    && kt4)
                    || (kt2
                    && kt3);
        }
        else {
            kt1=false;
            kt2=false;
            kt3=false;
            kt4=false;
        }
        taoSo();
        chuyenDoi();
    }

    /**
     * Returns the combined full-board flag kt.
     */
    public boolean getThua(){
        return kt;
    }

    /**
     * Restores the board saved by the last swipe, spawned tiles included, for one point. There is
     * only one saved board, so repeated calls restore the same board and each one costs another
     * point. The kt flags are not restored.
     */
    public void back(){
        if(soDiem>=1 && khoaback) {
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 4; j++) {
                    mangHaiChieu[i][j] = mangLui[i][j];
                }
            chuyenDoi();
            soDiem--;
        }

    }

    /**
     * When false, back does nothing.
     */
    public void setKhoaback(boolean khoaback) {
        this.khoaback = khoaback;
    }

    /**
     * Runs first in each swipe, so mangLui holds the board as it was before that swipe.
     */
    private void setMangLui(){
        for(int i=0;i<4;i++)
            for(int j=0;j<4;j++)
            {
                mangLui[i][j]=mangHaiChieu[i][j];
            }
    }

    /**
     * Replaces every cell equal to i with j, paying s from soDiem only if at least one cell
     * changed. For example, with soDiem 30, s = 10 and three 2s, chuyen(2,4,10) turns them into 4s
     * and leaves soDiem at 20. If no cell matches, nothing is paid.
     */
    public void chuyen(int i, int j, int s){
        boolean daChuyen=false;
        if(soDiem>=s){
            for( int k=0;k<4;k++){
                for(int l=0;l<4;l++){
                    if(mangHaiChieu[k][l]==i)
                    {
                        mangHaiChieu[k][l]=j;
                        daChuyen=true;
                    }
                }
            }
            if(daChuyen)
            {
                chuyenDoi();
                soDiem-=s;
            }
        }
    }
}

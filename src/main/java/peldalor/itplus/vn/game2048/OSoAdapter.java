/*
 * Draws the game grid's tiles from the shared Data board. Each cell is an item_ovuong view whose
 * OVuong tile is set to that position's number. notifyDataSetChanged re-reads the board before
 * redrawing.
 */
package peldalor.itplus.vn.game2048;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class OSoAdapter extends ArrayAdapter<Integer> {
    private Context ct;
    private ArrayList<Integer> arrayList;

    @Override
    public void notifyDataSetChanged() {
        // The constructor keeps a copy of the list, so the board is re-read from Data here.
        // Without that, getView would keep drawing the starting values.
        arrayList = Data.getDATA().getArrSo();
        super.notifyDataSetChanged();
    }

    public OSoAdapter(@NonNull Context context, int resource, @NonNull List<Integer> objects) {
        super(context, resource, objects);
        ct = context;
        // Copies the list for getView. The superclass keeps the list it was given, and its size
        // drives how many cells appear.
        arrayList = new ArrayList<>(objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Inflates a tile only when there is no recycled view to reuse.
            convertView = ((LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_ovuong, null);
        }
        // An empty list leaves the view unbound instead of calling get on an empty list.
        if (arrayList.size() > 0) {
            OVuong ovuong = convertView.findViewById(R.id.txtOVuong);
            ovuong.setSo(arrayList.get(position));
        }
        return convertView;
    }
}

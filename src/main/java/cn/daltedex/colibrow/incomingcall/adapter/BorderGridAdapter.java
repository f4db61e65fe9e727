/*
 * Adapts a grid of columns x rows cells and places an AutoRefreshView only on the cells along its
 * outer edge. The constructor computes the border length and builds itemTypes, one type code per
 * border cell in clockwise order. It also builds positionMap from grid position to border index.
 * getView looks up the cell's border index and gives each border view a copy of itemTypes with its
 * own 0-based index. Interior cells keep the plain inflated item.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.view.AutoRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BorderGridAdapter extends BaseAdapter
{
    private Context context;
    private int perimeterCount;
    private int columns;
    private int rows;
    private int sideLength;
    private int itemCount;
    /**
     * Keys are grid positions counted row by row from 0. Values are 1-based border indices that
     * run clockwise from the top-left corner.
     */
    private HashMap<Integer, Integer> positionMap;
    private ArrayList<Integer> itemTypes;

    public BorderGridAdapter(final Context context, final int columns, final int rows) {
        super();
        this.perimeterCount = 0;
        this.sideLength = 0;
        this.positionMap = new HashMap<Integer, Integer>();
        this.itemTypes = new ArrayList<Integer>();
        this.context = context;
        this.columns = columns;
        this.rows = rows;
        this.itemCount = this.columns * this.rows;
        this.positionMap = this.buildPositionMap(columns, rows);
        // Counts each corner once. For example, 4 columns and 3 rows give (4+3-2)*2 = 10 border
        // cells.
        this.perimeterCount = (this.columns + this.rows - 2) * 2;
        this.sideLength = 5;
        // Three runs of typed cells spread evenly along the border, plain cells (3) in between.
        final int gap = (this.perimeterCount - this.sideLength * 3) / 3;
        for (int i = 0; i < this.perimeterCount; ++i) {
            if (i >= 0 && i < this.sideLength) {
                if (i == this.sideLength - 1) {
                    // Each run of five codes reads x2, x2, x2, x1, x0 for its tens digit x, so the
                    // last two cells of a run get their own codes.
                    this.itemTypes.add(10);
                }
                else if (i == this.sideLength - 2) {
                    this.itemTypes.add(11);
                }
                else {
                    this.itemTypes.add(12);
                }
            }
            else {
                // Indices in the gap before run 2 and everything from the end of run 2 onward go
                // here. Only the window for run 3 gets 30-32; all the rest are plain 3.
                if (i < this.sideLength + gap || i >= this.sideLength * 2 + gap) {
                    if (i >= this.sideLength * 2 + gap * 2 && i < this.sideLength * 3 + gap * 2) {
                        if (i == this.sideLength * 3 + gap * 2 - 1) {
                            this.itemTypes.add(30);
                        }
                        else if (i == this.sideLength * 3 + gap * 2 - 2) {
                            this.itemTypes.add(31);
                        }
                        else {
                            this.itemTypes.add(32);
                        }
                    }
                    else {
                        this.itemTypes.add(3);
                    }
                    continue;
                }
                if (i == this.sideLength * 2 + gap - 1) {
                    this.itemTypes.add(20);
                }
                else if (i == this.sideLength * 2 + gap - 2) {
                    this.itemTypes.add(21);
                }
                else {
                    this.itemTypes.add(22);
                }
            }
        }
    }

    public int getCount() {
        return this.columns * this.rows;
    }

    public Object getItem(final int position) {
        return position;
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View itemView;
        if ((itemView = convertView) == null) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.gridview_item, parent, false);
        }
        final LinearLayout linearLayout = (LinearLayout)itemView.findViewById(R.id.gridview_container);
        // A recycled view drops the border view of the cell it showed before.
        linearLayout.removeAllViews();
        final Iterator<Integer> iterator = this.positionMap.keySet().iterator();
        while (iterator.hasNext()) {
            final int gridPosition = iterator.next();
            if (gridPosition == position) {
                // Each border view gets its own copy of the type list and its 0-based border
                // index, e.g. grid position 4 in a 4x3 grid maps to 10 and gets index 9.
                linearLayout.addView(new AutoRefreshView(this.context, new ArrayList<Integer>(this.itemTypes), this.positionMap.get(gridPosition) - 1));
            }
        }
        return itemView;
    }

    // Maps each border cell's grid position to its 1-based index going clockwise around the grid.
    private HashMap<Integer, Integer> buildPositionMap(final int columns, final int rows) {
        final HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
        // Top row, left to right: positions 0 to columns-1 take indices 1 to columns.
        for (int i = 0; i < columns; ++i) {
            positionMap.put(i, i + 1);
        }
        for (int j = 1; j < rows; ++j) {
            // Right column, top to bottom without the corner: in a 4x3 grid, positions 7 and 11
            // take 5 and 6.
            positionMap.put((j + 1) * columns - 1, j + columns);
        }
        for (int k = 1; k < columns; ++k) {
            // Bottom row, right to left without the corner: in a 4x3 grid, positions 10, 9 and 8
            // take 7, 8 and 9.
            positionMap.put(columns * rows - k - 1, columns + rows + k - 1);
        }
        for (int l = 1; l < rows - 1; ++l) {
            // Left column, bottom to top, skipping both corners: in a 4x3 grid, only position 4
            // takes 10, which closes the loop.
            positionMap.put(l * columns, columns * 2 + rows * 2 - 3 - l);
        }
        return positionMap;
    }
}

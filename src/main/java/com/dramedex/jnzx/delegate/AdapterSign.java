/*
 * Section adapter for sign-in states. setNewDataSignColumns flattens each SignColumn into a header
 * row followed by its SignState rows. Each state row shows a name and two buttons, reach and
 * leave, whose labels come from the state and whose backgrounds depend on the numeric reach and
 * leave codes together.
 */
package com.dramedex.jnzx.delegate;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.model.SignColumn;
import com.dramedex.jnzx.model.SignSection;
import com.dramedex.jnzx.model.SignState;

import java.util.ArrayList;
import java.util.List;

public class AdapterSign extends BaseSectionQuickAdapter<SignSection, BaseViewHolder> {

    public AdapterSign() {
        // The item layout is sign_state and the header layout is sign_column; the adapter starts
        // with no data.
        super(R.layout.zxwy_sign_state, R.layout.zxwy_sign_column, null);
    }

    @Override
    public void convert(BaseViewHolder helper, SignSection item) {
        helper.setText(R.id.tv_sign_state, item.t.getName());

        TextView tvReach = helper.getView(R.id.tv_reach);
        TextView tvLeave = helper.getView(R.id.tv_leave);

        Integer reach = item.t.getReach();
        Integer leave = item.t.getLeave();

        String rbtn = item.t.getRbtn();
        String lbtn = item.t.getLbtn();

        // Registering both button ids lets the adapter's child-click listener tell reach taps from
        // leave taps.
        helper.addOnClickListener(R.id.tv_reach).addOnClickListener(R.id.tv_leave);

        tvReach.setText(rbtn);
        tvLeave.setText(lbtn);

        // A reach code of 1 gets the active background only when leave is also 1, otherwise the
        // disabled one. Codes 2 and 3 always get the active background. Any other code, or null,
        // leaves the background unchanged.
        if (reach != null) {
            switch (reach) {
                case 1:
                    if (leave != null && leave == 1) {
                        tvReach.setBackgroundResource(R.drawable.sign_bg_reach);
                    } else {
                        tvReach.setBackgroundResource(R.drawable.sign_bg_disable);
                    }
                    break;
                case 2:
                case 3: tvReach.setBackgroundResource(R.drawable.sign_bg_reach); break;
            }

        }

        if (leave != null)
            switch (leave) {
                case 1:
                    // A leave code of 1 is disabled unless reach is 1. With reach = 1 the case
                    // falls through to 2/3 and gets the leave background, so reach=1, leave=1
                    // shows both active, while reach=1, leave=2 shows reach disabled and leave
                    // active.
                    if (reach == null || reach != 1) {
                        tvLeave.setBackgroundResource(R.drawable.sign_bg_disable);
                        break;
                    }
                case 2:
                case 3:  tvLeave.setBackgroundResource(R.drawable.sign_bg_leave);
            }
    }

    @Override
    public void convertHead(BaseViewHolder helper, SignSection item) {
        helper.setText(R.id.tv_sign_column, item.header);
    }

    /**
     * Columns with null signs add only their header. data itself must be non-null for the loop.
     * setNewData replaces everything shown before.
     */
    public void setNewDataSignColumns(List<SignColumn> data) {
        List<SignSection> result = new ArrayList<>();
        for (SignColumn signColumn : data) {
            result.add(new SignSection(true, signColumn.getName()));
            List<SignState> signs = signColumn.getSigns();
            if (signs != null)
                for (SignState sign : signs)
                    result.add(new SignSection(sign));
        }
        setNewData(result);
    }
}

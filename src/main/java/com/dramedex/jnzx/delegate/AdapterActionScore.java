/*
 * Binds ActionScore records to score history rows showing each record's name, its score with a
 * leading plus sign, and its creation time formatted with SDF.
 */
package com.dramedex.jnzx.delegate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.model.ActionScore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdapterActionScore extends BaseQuickAdapter<ActionScore, BaseViewHolder> {
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-M-d HH：mm", Locale.CHINA);

    public AdapterActionScore() {
        super(R.layout.zxwy_action_score_item);
    }

    @Override
    public void convert(BaseViewHolder helper, ActionScore item) {
        Long time = item.getCreated_at();
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_score, "+" + item.getScore());
        // created_at is taken as seconds and multiplied by 1000 to get the milliseconds Date
        // expects. When it is null, tv_time is not set.
        if (time != null) helper.setText(R.id.tv_time, SDF.format(new Date(time * 1000)));
    }
}

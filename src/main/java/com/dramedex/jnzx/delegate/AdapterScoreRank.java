/*
 * Binds ScoreRank entries to leaderboard rows with rank, name, score and a member picture loaded
 * through Glide.
 */
package com.dramedex.jnzx.delegate;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.model.ScoreRank;

import java.util.Collection;

public class AdapterScoreRank extends BaseQuickAdapter<ScoreRank, BaseViewHolder> {
    public AdapterScoreRank() {
        super(R.layout.zxwy_rank_item);
    }

    @Override
    public void addData(@NonNull Collection<? extends ScoreRank> newData) {
        super.addData(newData);
    }

    @Override
    public void convert(BaseViewHolder helper, ScoreRank item) {
        // The rank text is the holder's adapter position, not a field of the item.
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition()));
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_score, String.valueOf(item.getScore()));
        ImageView iv = helper.getView(R.id.iv_member);
        // Glide.with(iv) ties the image load to the view's lifecycle. The URL comes from getJpg.
        Glide.with(iv).load(item.getJpg()).into(iv);
    }
}

/*
 * Fills group header views for two models, Study and ImGroup. The show overloads look up views by
 * id, from a View or an adapter BaseViewHolder, and pass them to showViews. showViews sets the
 * image and sends each text field through showGroupField. That method hides a view when its text
 * is empty; otherwise it styles the part up to and including the first colon as a label, apart
 * from the rest. Study headers use a fixed image and explicit label and content sizes and colors,
 * while ImGroup headers load an image with Glide and use the simpler default styling.
 */
package com.dramedex.im.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.model.Study;
import com.dramedex.im.R;
import com.dramedex.im.model.ImGroup;

public class GroupViewUtil {

    /**
     * Every id looked up here, including iv_group, must exist in the view, because showViews calls
     * methods on each without null checks.
     */
    public static void show(View view, Study group, Context context) {

        TextView starttime = view.findViewById(R.id.tv_start_date);
        TextView endtime = view.findViewById(R.id.tv_end_date);
        TextView peopleNum = view.findViewById(R.id.tv_people_num);
        TextView contributeNum = view.findViewById(R.id.tv_contribute_num);
        TextView chairperson = view.findViewById(R.id.tv_chairperson);
        showViews(group, context, view.findViewById(R.id.iv_group),
                 starttime, endtime, peopleNum, contributeNum, chairperson);

    }
    /**
     * tv_group may be absent because showViews skips a null name view; the other ids must exist.
     */
    public static void show(View view, ImGroup group, Context context) {

        TextView nameView = view.findViewById(R.id.tv_group);
        TextView starttime = view.findViewById(R.id.tv_start_date);
        TextView endtime = view.findViewById(R.id.tv_end_date);
        TextView briefView = view.findViewById(R.id.tv_brief);
        TextView demandView = view.findViewById(R.id.tv_demand);
        TextView perorationView = view.findViewById(R.id.tv_peroration);
        showViews(group, context, view.findViewById(R.id.iv_group),
                nameView, starttime, endtime, briefView, demandView, perorationView);
    }

    /**
     * Same lookup as the View overload, done through the adapter holder.
     */
    public static void show(BaseViewHolder holder, ImGroup group, Context context) {

        TextView nameView = holder.getView(R.id.tv_group);
        TextView starttime = holder.getView(R.id.tv_start_date);
        TextView endtime = holder.getView(R.id.tv_end_date);
        TextView briefView = holder.getView(R.id.tv_brief);
        TextView demandView = holder.getView(R.id.tv_demand);
        TextView perorationView = holder.getView(R.id.tv_peroration);
        showViews(group, context, holder.getView(R.id.iv_group),
                nameView, starttime, endtime, briefView, demandView, perorationView);
    }

    /**
     * The base text color is gray. When the text has a colon, characters from 0 through the first
     * colon become black at 16dp (AbsoluteSizeSpan with dip true). For "Brief:hello", index is 5
     * and the span covers 0 to 6, which is "Brief:", while "hello" keeps the view's own size and
     * gray color. Text with no colon is shown plain.
     */
    public static void showGroupField(Context context, TextView textView, String orgin) {

        if (TextUtils.isEmpty(orgin)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(ContextCompat.getColor(context, R.color.ui_text_gray));
            // Only the first ASCII colon splits label from content; later colons stay in the
            // content.
            int index = orgin.indexOf(':');
            if (index > -1) {
                SpannableString spannableString = new SpannableString(orgin);
                int textColor = ContextCompat.getColor(context, R.color.ui_text_black);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
                spannableString.setSpan(colorSpan, 0,
                        index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                spannableString.setSpan(sizeSpan, 0,
                        index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(orgin);
            }
        }
    }

    /**
     * Variant with explicit styling: the label up to the first colon gets titleSize and
     * titleColor, and the rest gets contentSize and contentColor, with sizes in dp. Without a
     * colon none of these apply, and the text stays gray at the view's size.
     */
    public static void showGroupField(Context context,
                                      TextView textView, String orgin,
                                      int titleSize, int titleColor,
                                      int contentSize, int contentColor) {

        if (TextUtils.isEmpty(orgin)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(ContextCompat.getColor(context, R.color.ui_text_gray));
            int index = orgin.indexOf(':');
            int length = orgin.length();
            if (index > -1) {
                SpannableString spannableString = new SpannableString(orgin);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(titleColor);
                spannableString.setSpan(colorSpan, 0,
                        index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(titleSize, true);
                spannableString.setSpan(sizeSpan, 0,
                        index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // The content spans run from just after the colon to the end, so they are empty
                // when the colon is the last character.
                sizeSpan = new AbsoluteSizeSpan(contentSize, true);
                colorSpan = new ForegroundColorSpan(contentColor);
                spannableString.setSpan(colorSpan, index + 1,
                        length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(sizeSpan, index + 1,
                        length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(orgin);
            }
        }
    }
    /**
     * Sets the fixed study_top drawable, then styles five fields with 18dp black labels and 16dp
     * gray content.
     */
    public static void showViews(
    Study group,
    Context context,
    ImageView imageView,
    TextView starttime,
    TextView endtime,
    TextView peopleNum,
    TextView contributeNum,
    TextView chairperson) {

        imageView.setImageResource(R.drawable.study_top);

        String starttimeS = group.getstartdate();
        String endtimeS = group.getenddate();
        String peopleNumS = group.getPeopleNum();
        String contributeNumS = group.getContributeNum();
        String chairpersonS = group.getChairperson();


        int titleColor = ContextCompat.getColor(context, R.color.ui_text_black);
        int contentColor = ContextCompat.getColor(context, R.color.ui_text_gray);

        showGroupField(context, starttime, starttimeS, 18, titleColor, 16, contentColor);
        showGroupField(context, endtime, endtimeS, 18, titleColor, 16, contentColor);
        showGroupField(context, peopleNum, peopleNumS, 18, titleColor, 16, contentColor);
        showGroupField(context, contributeNum, contributeNumS, 18, titleColor, 16, contentColor);
        showGroupField(context, chairperson, chairpersonS, 18, titleColor, 16, contentColor);
    }

    /**
     * Only nameView may be null; the name is shown without styling and its view is hidden when the
     * name is empty.
     */
    public static void showViews(
            ImGroup group,
            Context context,
            ImageView imageView,
            TextView nameView,
            TextView startdateView,
            TextView enddateView,
            TextView briefView,
            TextView demandView,
            TextView perorationView) {
        if (nameView != null) {
            String name = group.getName();

            if (TextUtils.isEmpty(name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(name);
            }
        }
        // Glide loads the image asynchronously, so it may appear after the text fields are already
        // set.
        Glide.with(context).load(group.getJpg()).into(imageView);

        String startdate = group.getstartdate();
        String enddate = group.getenddate();
        String brief = group.getBrief();
        String demand = group.getDemand();
        String peroration = group.getPeroration();

        showGroupField(context, startdateView, startdate);
        showGroupField(context, enddateView, enddate);
        showGroupField(context, briefView, brief);
        showGroupField(context, demandView, demand);
        showGroupField(context, perorationView, peroration);

    }

}

package com.dramedex.im.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.R;
import com.dramedex.im.model.ContactsUserSection;
import com.dramedex.letterindex.LetterIndexView;
import com.dramedex.zw.dao.ImUserCache;

import net.sourceforge.pinyin4j.PinyinHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按姓名拼音首字母分组的通讯录: 每组一个字母头, 其后是该组的用户. 触摸字母索引时, 字母显示在
 * letterTv 上并滚动到该字母的分组.
 */
public class AdapterContacts extends BaseSectionQuickAdapter<ContactsUserSection, BaseViewHolder> {
    public static final RequestOptions OPTIONS = new RequestOptions()
            .placeholder(R.drawable.im_avatar_default).error(R.drawable.im_avatar_default);

    public LetterIndexView letterIndexView;
    public TextView letterTv;

    public AdapterContacts(LetterIndexView letterIndexView, TextView letterTv) {
        super(R.layout.im_item_user, R.layout.im_item_letter, null);
        this.letterIndexView = letterIndexView;
        this.letterTv = letterTv;
        letterIndexView.setOnLetterTouchListener(new LetterIndexView.OnLetterTouchListener() {
            @Override
            public void onLetterTouched(String letter) {
                letterTv.setText(letter);
                letterTv.setVisibility(View.VISIBLE);
                scrollToLetter(letter);
            }

            @Override
            public void onTouchReleased() {
                letterTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 滚动到该字母的分组头; 没有这个分组时不动
     */
    public void scrollToLetter(String letter) {
        List<ContactsUserSection> data = getData();
        for (int i = 0; i < data.size(); i++) {
            ContactsUserSection section = data.get(i);
            if (section.isHeader && TextUtils.equals(section.header, letter)) {
                RecyclerView rv = getRecyclerView();
                if (rv != null && rv.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) rv.getLayoutManager())
                            .scrollToPositionWithOffset(i + getHeaderLayoutCount(), 0);
                }
                return;
            }
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ContactsUserSection item) {
        helper.setText(R.id.im_letter, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsUserSection item) {
        ImUserCache user = item.getImUser();
        helper.setText(R.id.im_user_name, user.getName());
        ImageView iv = helper.getView(R.id.im_user_iv);
        Glide.with(mContext).load(user.getJpg()).apply(OPTIONS).into(iv);
    }

    /**
     * 分组在后台线程完成, 结果在主线程放入列表后回调 onOk; 出错回调 onErr
     */
    @SuppressLint("CheckResult")
    public void setNewDataUsers(List<ImUserCache> users, Consumer<List<ContactsUserSection>> onOk,
                                Consumer<Throwable> onErr) {
        Observable.fromCallable(() -> toSections(users))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::setNewData)
                .subscribe(onOk, onErr);
    }

    /**
     * 按首字母 A-Z 排序, 非字母开头的归入 "#" 组放在最后; 组内按姓名拼音排序
     */
    public static List<ContactsUserSection> toSections(List<ImUserCache> users) {
        List<ImUserCache> sorted = new ArrayList<>(users);
        Collections.sort(sorted, (l, r) -> {
            String ll = letterOf(l.getName()), rl = letterOf(r.getName());
            if (!ll.equals(rl)) return "#".equals(ll) ? 1 : "#".equals(rl) ? -1 : ll.compareTo(rl);
            return pinyinOf(l.getName()).compareTo(pinyinOf(r.getName()));
        });
        List<ContactsUserSection> sections = new ArrayList<>();
        String current = null;
        for (ImUserCache user : sorted) {
            String letter = letterOf(user.getName());
            if (!letter.equals(current)) {
                sections.add(new ContactsUserSection(true, letter));
                current = letter;
            }
            sections.add(new ContactsUserSection(user));
        }
        return sections;
    }

    /**
     * 姓名首字的拼音首字母 (大写), 不是字母时为 "#"
     */
    public static String letterOf(String name) {
        String pinyin = pinyinOf(name);
        char c = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static String pinyinOf(String name) {
        if (name == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] py = c < 128 ? null : PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(Character.toLowerCase(c)));
        }
        return sb.toString();
    }
}

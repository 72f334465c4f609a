/*
 * Builds the user-center tab: a header with avatar and name above a list of menu entries. update()
 * shows the cached menus at once, then fetches the list from the server and stores it when it
 * differs from the cache; entries of type contribute are never listed. Tapping the avatar while
 * logged in opens a one-image picker. The picked photo is rotated upright, compressed, uploaded,
 * written into the cached UserInfo and shown. When logged out, the header shows a prompt that
 * posts a LoginEvent when tapped.
 */
package com.dramedex.menu.delegate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.core.type.TypeReference;
import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.BitmapUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.file.FileUtil;
import com.dramedex.lib.utils.file.FileUtils;
import com.dramedex.lib.utils.file.MimeUtil;
import com.dramedex.menu.MenuApi;
import com.dramedex.menu.MenuDataClick;
import com.dramedex.menu.MenuUtil;
import com.dramedex.menu.R;
import com.dramedex.menu.adapter.AdapterUCenter;
import com.dramedex.ui.GlideMatisseEngine;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.ScanUtil;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.dao.menu.MenuEnum;
import com.dramedex.zw.delegate.BottomItemDelegate;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class UserCenterDelegate extends BottomItemDelegate {

    /**
     * Tags the picker request so that dealAvatarActivityResult can tell its result apart from
     * other results.
     */
    public static final int REQUEST_CODE_AVATAR = 0x99;
    /**
     * Fits the image, then crops it to a circle. A failed load shows the default avatar drawable
     * instead.
     */
    public static final RequestOptions OPTIONS = new RequestOptions().
            transforms(new FitCenter(), new CircleCrop())
            .error(R.drawable.user_default);

    public AdapterUCenter adapter;
    public MenuDataClick menuDataClick;
    public ImageView user_iv;
    public TextView user_tv;

    @Override
    public Object setLayout() {
        return R.layout.menu_list_user_header;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViews(View rootView) {
        // The title is still set from the arguments, but on this tab the toolbar is then hidden.
        // The null check covers a layout without one.
        Toolbar toolBar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolBar, getArguments());
        if (toolBar != null) {
            toolBar.setVisibility(View.GONE);
        }
        user_iv = rootView.findViewById(R.id.user_iv);
        user_tv = rootView.findViewById(R.id.user_tv);

        adapter = new AdapterUCenter(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        // Adds 2 dp, converted to pixels, above and below the list.
        recyclerView.setPadding(0, ScrUtil.dp2px(2), 0, ScrUtil.dp2px(2));
        adapter.bindToRecyclerView(recyclerView);
        menuDataClick = new MenuDataClick(this);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MenuData data = (MenuData) adapter.getItem(position);
            menuDataClick.onClick(data, view);
        });
        // Draws the header from the cached user. Any result that is not a UserInfo gives the
        // logged-out view.
        showUserView(UserUtil.query());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers. The avatar handler acts only on REQUEST_CODE_AVATAR
        // together with RESULT_OK.
        dealAvatarActivityResult(requestCode, resultCode, data);
        ScanUtil.dealResult(getContext(), requestCode, resultCode, data);
    }

    private void dealAvatarActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AVATAR && resultCode == Activity.RESULT_OK) {
            List<String> pathList = Matisse.obtainPathResult(data);
            // The picker allows a single image, so only the first path is used. A null or empty
            // list does nothing.
            if (pathList != null && pathList.size() > 0) {
                uploadAvatar(pathList.get(0));
            }
        }
    }

    /**
     * Takes an Object, and only a UserInfo counts as logged in. The name is shown, or the phone
     * number when the name is empty. For example, name "" and phone 123 shows 123. Both click
     * listeners are reset on each call, so the avatar opens the picker only when logged in, and
     * the text posts a LoginEvent only when logged out.
     */
    public void showUserView(Object o) {
        if (o instanceof UserInfo) {
            UserInfo user = (UserInfo) o;
            String phoneNumber = user.getPhone();
            String name = user.getName();
            user_tv.setText(TextUtils.isEmpty(name) ? phoneNumber : name);

            // The avatar URL is requested as a square of this pixel size.
            int imageSizeBase = getResources().getDimensionPixelSize(R.dimen.user_avatar_size_include_border);
            Glide.with(this)
                    .load(user.getJpg(imageSizeBase, imageSizeBase))
                    .apply(OPTIONS)
                    .into(user_iv);

            user_tv.setOnClickListener(null);
            user_iv.setOnClickListener(view -> pickPhotoWithLoginCheck());
        } else {
            user_tv.setText(getResources().getText(R.string.user_press_login));
            Glide.with(this)
                    .load(R.drawable.user_default)
                    .apply(OPTIONS)
                    .into(user_iv);

            user_tv.setOnClickListener(view -> RxBus.getInstance().post(new LoginEvent()));
            user_iv.setOnClickListener(null);
        }
    }

    private void pickPhotoWithLoginCheck() {
        // No cached user means a login prompt instead of the picker.
        if (!UserUtil.hasCache()) {
            RxBus.getInstance().post(new LoginEvent());
        } else {
            startStorageWithCheck();
        }
    }

    /**
     * Despite its name, this launches the Matisse picker: images only, at most one, portrait, with
     * Glide thumbnails at 0.8 scale. The result comes back to onActivityResult under
     * REQUEST_CODE_AVATAR.
     */
    @Override
    public void getStoragePermission() {
        Matisse.from(UserCenterDelegate.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideMatisseEngine())
                .theme(R.style.ui_matisse)
                .forResult(REQUEST_CODE_AVATAR);
    }

    @SuppressLint("CheckResult")
    private void uploadAvatar(String path) {
        // 旋转之后的临时目录
        String tempDirStr = FileUtil.getAppFileDir(getContext(), "rotate_temp");

        // The temp directory is emptied and created on subscription, before any step writes into
        // it. doFinally empties it again whether the upload succeeds or fails.
        Observable.just(path)
                .doOnSubscribe(disposable -> {
                    FileUtils.deleteAllInDir(tempDirStr);
                    File tempDirFile = new File(tempDirStr);
                    if (!tempDirFile.exists()) {
                        tempDirFile.mkdirs();
                    }
                })
                .map(source -> BitmapUtil.fixExifDegree(tempDirStr, source))
                .map(rotated -> {
                    // Luban leaves images of 200 KB or less uncompressed and writes its output
                    // into the temp directory. One input is loaded, so the first file in the list
                    // is taken.
                    List<File> list = Luban.with(getContext()).load(rotated)
                            .ignoreBy(200)
                            .setTargetDir(tempDirStr)
                            .get();
                    return list.get(0);
                })
                .flatMap(file -> {
                    String mimeType = MimeUtil.getType(file, "image/*");
                    RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);
                    // The upload is sent as the multipart form field "file", using the file's own
                    // name.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                    return RetrofitManager.getApi(MenuApi.class).avatar(part);
                })
                .compose(RxUtil.CheckWithParse())
                .map(s -> {
                    // The string the server returns becomes the cached user's jpg. The updated
                    // user is saved before the header is redrawn with it.
                    UserInfo user = UserUtil.query();
                    user.setJpg(s);
                    return user;
                })
                .doOnNext(UserUtil::save)
                .compose(RxUtil.loading(this))
                .doFinally(()-> FileUtils.deleteAllInDir(tempDirStr))
                .subscribe(this::showUserView, ExceptionUtil::toast);
    }

    @SuppressLint("CheckResult")
    private void showMenuItem(List<MenuData> list) {
        // An empty or null list falls back to the bundled asset "menu", which is parsed as a
        // MenuData list and passed back through this method.
        if (list == null || list.size() == 0) {
            try {
                String menuStr = FileUtil.readAssetsTxt(getContext(), "menu");
                List<MenuData> menus = RetrofitManager.objectMapper().readValue(menuStr
                        , new TypeReference<List<MenuData>>() {
                        });
                showMenuItem(menus);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Entries of type contribute are dropped before the remaining list replaces the
            // adapter's data.
            Observable.fromIterable(list).filter((menuData) -> menuData.getType() != MenuEnum.contribute)
                    .toList()
                    .subscribe(adapter::setNewData, Throwable::printStackTrace);
        }
    }

    public void saveMenus(List<MenuData> menuDataList) throws Exception {
        // Replaces the stored menus rather than merging them. The method declares throws so it can
        // serve as the Rx success callback in update().
        MenuUtil.removeAllMenus();
        MenuUtil.saveMenus(menuDataList);
    }

    @SuppressLint("CheckResult")
    @Override
    public void update() {
        // Cached menus appear first. The network result only rewrites the store, so it is shown on
        // a later call to update().
        showMenuItem(MenuUtil.queryMenus());
        // The subscription is registered through addDispose. Empty replies and replies equal to
        // the cached menus are dropped, so the store is rewritten only when the menus change.
        RetrofitManager.getApi(MenuApi.class).menuItemList()
                .compose(RxUtil.IoSchedulers())
                .compose(RxUtil.CheckWithParse())
                .doOnSubscribe(this::addDispose)
                .filter(list -> list.size() > 0)
                .filter((list) -> !isSetEqual(list, MenuUtil.queryMenus()))
                .subscribe(this::saveMenus, Throwable::printStackTrace
                );
    }

    /**
     * Two menu lists count as equal when they match item by item after sorting by order. Null on
     * either side, or differing sizes, gives false. Both lists are sorted in place. For example,
     * [A order 2, B order 1] and [B, A] both become [B, A] and compare equal. The sort is stable,
     * so items that share an order keep their input order.
     */
    public boolean isSetEqual(List<MenuData> first, List<MenuData> second) {
        if (first != null && second != null) {
            int fiLen = first.size();
            int seLen = second.size();
            if(fiLen != seLen){
                return false;
            }
            Comparator<MenuData> comparator = (MenuData o1, MenuData o2)->{
                return Integer.compare(o1.getOrder(), o2.getOrder());
            };
            Collections.sort(first, comparator);
            Collections.sort(second, comparator);

            for(int i =0; i< fiLen; i++){
                MenuData a = first.get(i);
                MenuData b = second.get(i);
                if(!a.equals(b)){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}

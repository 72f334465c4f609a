/*
 * Shows the current member's profile as rows of ItemInfo, read-only or editable depending on the
 * isMod argument. updateMemberDetail fetches the Member and showUserDetail fills the adapter. In
 * edit mode a row tap opens ZxInfoModDelegate for that field, and a tap on the avatar header leads
 * to an image picker. Both flows report back through onActivityResult: a field edit triggers a
 * reload, and a picked image goes through uploadAvatar, which rotates, compresses and uploads it
 * before reloading with update set. That update pass copies a changed avatar or work value into
 * the locally stored UserInfo and announces it with a UserUpdateEvent.
 */
package com.dramedex.jnzx.delegate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramedex.im.model.Member;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.lib.ItemInfo;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.BitmapUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.utils.file.FileUtil;
import com.dramedex.lib.utils.file.FileUtils;
import com.dramedex.lib.utils.file.MimeUtil;
import com.dramedex.ui.GlideMatisseEngine;
import com.dramedex.ui.glide.CornerTrans;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.adapter.AdapterItemInfo;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class ZxMemberDetailDelegate extends ZwDelegate {

    /**
     * These request codes tell the edit dialog's result from the picker's result in
     * onActivityResult; ZxInfoModDelegate sends back the first one.
     */
    public static final int REQUEST_CODE_MEMBER_INFO_MOD = 0x90;
    public static final int REQUEST_CODE_MEMBER_AVATAR_MOD = 0x91;

    public boolean isMod;

    public StatefulLayout statefulLayout;

    public RecyclerView recyclerView;

    public AdapterItemInfo adapter;

    public ImageView header_iv;

    /**
     * Shared by all instances, it rounds the avatar's corners by 16dp converted once when the
     * class loads.
     */
    public static RequestOptions OPTIONS = new RequestOptions()
            .transform(new CornerTrans(ScrUtil.dp2px(16)));

    public static ZxMemberDetailDelegate newInstance(boolean isMod) {
        Bundle bundle = new Bundle();
        // The flag is stored under ArgsType.MODIFY, which onBindView reads back.
        BundleUtil.saveBoolean(bundle, ArgsType.MODIFY, isMod);
        ZxMemberDetailDelegate delegate = new ZxMemberDetailDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    @SuppressLint("CheckResult")
    private void updateMemberDetail(final boolean update) {
        // The update flag is only passed on to showUserDetail, where it decides whether the local
        // user record is synced. The subscription is handed to addDispose, and the loading view is
        // shown on subscribe.
        RetrofitManager.getApi(ZxApi.class)
                .getMemberDetail()
                .doOnSubscribe(this::addDispose)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> statefulLayout.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> statefulLayout.showContent())
                .doOnError(e -> statefulLayout.showError("数据加载异常", vv -> updateMemberDetail(false)))
                .subscribe(member -> showUserDetail(member, update), ExceptionUtil::toast);
    }

    @SuppressLint("CheckResult")
    private void uploadAvatar(String path) {
        // The temp directory is emptied and recreated on each run, so files from earlier uploads
        // do not pile up; the rotated and compressed copies are both written there.
        String cacheDir = FileUtil.getAppFileDir(getContext(), "rotate_temp");
        Observable.just(path)
                .doOnSubscribe(disposable -> {
                    FileUtils.deleteAllInDir(cacheDir);
                    File file = new File(cacheDir);
                    if (!file.exists()) file.mkdirs();
                })
                .map(p -> BitmapUtil.fixExifDegree(cacheDir, p))
                .map(newPath -> Luban.with(getContext())
                        .load(newPath)
                        .ignoreBy(200)
                        .setTargetDir(cacheDir)
                        .get()
                        .get(0))
                .flatMap(file -> {
                    RequestBody body = RequestBody.create(
                            MediaType.parse(MimeUtil.getType(file, "image/*")),
                            file);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
                    return RetrofitManager.getApi(ZxApi.class).modMemberAvatar(part);
                })
                .compose(RxUtil.CheckWithoutParse())
                .compose(RxUtil.loading(this))
                .subscribe(result -> {
                    Integer ret = result.getData();
                    // A positive data value means the upload was accepted, and the reload runs
                    // with update true so the new avatar reaches the local user record.
                    if (ret != null && ret > 0) {
                        updateMemberDetail(true);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                }, ExceptionUtil::toast);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

        isMod = BundleUtil.getBoolean(getArguments(), ArgsType.MODIFY);

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        ToolBarUtil.initTitle(toolbar, isMod ? "信息编辑" : "基本信息", R.drawable.ic_arrow_back,
                v -> pop());

        ViewStubUtil.inflate(view, R.layout.ui_stateful_rvlist);

        statefulLayout = view.findViewById(R.id.stateful);

        recyclerView = view.findViewById(R.id.list_rv);

        adapter = new AdapterItemInfo();
        adapter.bindToRecyclerView(recyclerView);

        if (isMod) {
            // Rows open an edit dialog only in edit mode. The dialog targets this fragment with
            // the info request code, and the tag includes the field key.
            adapter.setOnItemClickListener((adapter, view1, position) -> {
                ItemInfo itemInfo = this.adapter.getData().get(position);
                ZxInfoModDelegate delegate = ZxInfoModDelegate.newInstance(itemInfo);
                delegate.setTargetFragment(this, REQUEST_CODE_MEMBER_INFO_MOD);
                delegate.show(getFragmentManager(), "dialog_member_mod_" + itemInfo.getKey());
            });
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first load waits until the entry animation has finished.
        updateMemberDetail(false);
    }

    public void showUserDetail(Member member, boolean update) {
        member.toString();
        // Headers are cleared on every render, so a reload does not stack avatar headers; only
        // edit mode adds one back.
        adapter.removeAllHeaderView();
        adapter.setShowRight(isMod);
        if (isMod) {
            adapter.setNewData(member.getModProperties());
            addHeader(member);
        } else {
            adapter.setNewData(member.getProperties());
        }
        if (update) {
            // Only non-empty avatar and work values are copied into the stored user, and the event
            // is posted only when at least one of them was copied.
            UserInfo userInfo = UserUtil.query();
            boolean needUpdate = false;
            String jpg = member.getJpg();
            if (!TextUtils.isEmpty(jpg)) {
                userInfo.setJpg(jpg);
                needUpdate = true;
            }
            String work = member.getWork();
            if (!TextUtils.isEmpty(work)) {
                userInfo.setWork(work);
                needUpdate = true;
            }
            if (needUpdate) {
                RxBus.getInstance().post(new UserUpdateEvent<>(userInfo));
            }
        }
    }

    private void addHeader(Member member) {
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.im_user_header, null);
        header_iv = view.findViewById(R.id.im_u_detail_iv);
        Glide.with(this)
                .load(member.getJpg())
                .apply(OPTIONS)
                .into(header_iv);
        adapter.setHeaderView(view);
        // Tapping the avatar starts the storage permission flow; getStoragePermission below opens
        // the picker and onStoragePermissionDenied shows a toast.
        header_iv.setOnClickListener(v -> startStorageWithCheck());
    }

    @Override
    public void getStoragePermission() {
        // The picker is limited to images, and its result returns under the avatar request code.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideMatisseEngine())
                .theme(R.style.ui_matisse)
                .forResult(REQUEST_CODE_MEMBER_AVATAR_MOD);
    }

    @Override
    public void onStoragePermissionDenied() {
        ToastUtil.show("图片访问权限被禁止");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or with no intent, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            if (requestCode == REQUEST_CODE_MEMBER_INFO_MOD) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // A missing result reads as 0 and is dropped by the check below; the refresh
                    // flag defaults to false.
                    int result = bundle.getInt("member-mod-result");
                    boolean update = bundle.getBoolean("member-mod-refresh", false);
                    if (result > 0) {
                        updateMemberDetail(update);
                    }
                }
            } else if (requestCode == REQUEST_CODE_MEMBER_AVATAR_MOD) {
                List<String> result = Matisse.obtainPathResult(data);
                // Only the first picked path is uploaded, and an empty selection does nothing.
                if (result != null && result.size() > 0 ) {
                    uploadAvatar(result.get(0));
                }
            }
        }
    }
}

/*
 * Publish form for one column: text plus up to three images. The picked files live in imageFiles,
 * and showImageViews redraws the three ImageCloseView slots from that list: one slot per file, the
 * next free slot turned into an "add" button, and the remaining slots hidden. A picker result
 * replaces imageFiles and redraws. Submit uploads the files as multipart "jpgs" parts together
 * with the text. submit_loading and submitDisposable allow only one submission at a time, and the
 * submission is disposed along with the view.
 */
package com.dramedex.contribute.delegate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.R;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.contribute.model.FileImage;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.utils.file.MimeUtil;
import com.dramedex.ui.GlideMatisseEngine;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ImageCloseView;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.event.ListUpdateEvent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ContributePubDelegate extends ZwDelegate{

    /**
     * Checked in onActivityResult, so only results from this picker are handled.
     */
    public static final int REQUEST_CODE_CONTRIBUTE = 152;
    /**
     * Shared centre-crop option, so every thumbnail fills its square slot.
     */
    public static final RequestOptions OPTIONS = new RequestOptions().centerCrop();

    /**
     * Three square slots across the screen with four 16dp gaps. On a 1080px screen where dp2px(16)
     * gives 48, each slot is (1080 − 4×48) / 3 = 296px. The value is computed once, when the class
     * is initialised.
     */
    public static final int ivSize = (ScrUtil.getWidth() - ScrUtil.dp2px(16) * 4) / 3;
    /**
     * Selected files in slot order; the file at index i is drawn in imageViews.get(i).
     */
    public List<File> imageFiles;
    /**
     * The three slots in layout order, filled in onBindView.
     */
    public List<ImageCloseView> imageViews;

    /**
     * Subscription of the current submit; disposed before a new submit starts and again in
     * onDestroyView.
     */
    public Disposable submitDisposable;

    /**
     * True from subscription until the submit stream completes, fails or is disposed, via
     * doFinally; while true, further taps only show a toast.
     */
    public boolean submit_loading;

    public static ContributePubDelegate newInstance(CColumn column){
        ContributePubDelegate delegate = new ContributePubDelegate();
        Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle,ArgsType.COLUMN,column);
        delegate.setArguments(bundle);
        return delegate;
    }


    @Override
    public Object setLayout() {
        return R.layout.contribute_pub;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {


        // The column is dereferenced for the title here and for its id on submit, so it must have
        // been saved by newInstance.
        CColumn column = BundleUtil.getParcelable(getArguments(), ArgsType.COLUMN);
        imageFiles = new ArrayList<>();

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        ToolBarUtil.initTitle(toolbar,column.getTitle(),R.drawable.ic_arrow_back,view -> pop());

        final ImageCloseView ivContribute1 = rootView.findViewById(R.id.iv_contribute1);
        final ImageCloseView ivContribute2 = rootView.findViewById(R.id.iv_contribute2);
        final ImageCloseView ivContribute3 = rootView.findViewById(R.id.iv_contribute3);
        final EditText etContribute = rootView.findViewById(R.id.et_contribute);
        Button btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(view -> {
            if(submit_loading){
                ToastUtil.show("正在提交,请稍后!");
                return;
            }

            //销毁之前
            if(submitDisposable != null && !submitDisposable.isDisposed()){
                submitDisposable.dispose();
            }

            // just() holds the imageFiles reference, and the parts are built inside flatMap from
            // its contents at subscription. With two files, parts has length 2; with none, the
            // array is empty and only the text is sent.
            Observable
                    .just(imageFiles)
                    .flatMap(files -> {
                        int size = files.size();
                        MultipartBody.Part[] parts = new MultipartBody.Part[size];
                        for(int i = 0; i < size; i++){
                            File file = files.get(i);
                            RequestBody requestBody = RequestBody.create(
                                    MediaType.parse(MimeUtil.getType(file, "image/*")),
                                    file);

                            MultipartBody.Part part = MultipartBody.Part
                                    .createFormData("jpgs",file.getName(),requestBody);
                            parts[i] = part;
                        }
                        return RetrofitManager
                                .getApi(ContributeApi.class)
                                .pubContribute(column.getId(), etContribute.getText().toString(),parts);
                    })
                    .compose(RxUtil.CheckWithoutParse())
                    .doOnSubscribe(disposable -> submit_loading = true)
                    .doOnSubscribe(subscription -> this.submitDisposable = subscription)
                    .doFinally(()->submit_loading = false)
                    .compose(RxUtil.loading(ContributePubDelegate.this))
                    .subscribe(zwResult -> {
                        // The server message is shown for every successful response, whether or
                        // not it counts as published.
                        ToastUtil.show(zwResult.getMessage());
                        // data is unboxed to int. Above zero counts as published: the column's list
                        // is told to refresh and the form closes. Otherwise only the server
                        // message is shown.
                        if(zwResult.getData() > 0){
                            RxBus.getInstance().post(new ListUpdateEvent(column));
                            pop();
                        }
                    },ExceptionUtil::toast);
        });

        imageViews = new ArrayList<>(3);
        imageViews.add(ivContribute1);
        imageViews.add(ivContribute2);
        imageViews.add(ivContribute3);

        //图片显示宽高相等
        for(ImageView imageView : imageViews){
            imageView.getLayoutParams().height = ivSize;
            imageView.getLayoutParams().width = ivSize;
        }
        // The first draw, with imageFiles still empty, turns slot 0 into the add button and hides
        // slots 1 and 2.
        showImageViews();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a submit that is still running once the form's views are gone.
        if(submitDisposable != null && !submitDisposable.isDisposed()){
            submitDisposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    private void showImageViews() {
        int selectedSize = imageFiles.size();

        List<File> fileList = (null == imageFiles) ? new ArrayList<>(0) : imageFiles;

        // zipWith pairs each file with a slot and stops at the shorter source, so no more than
        // three files are drawn.
        Observable.fromIterable(fileList)
                .zipWith(Observable.fromIterable(imageViews), (file, imageCloseView) -> {
                    Glide.with(ContributePubDelegate.this)
                            .load(file)
                            .apply(OPTIONS)
                            .into(imageCloseView);

                    // A filled slot shows its close control; tapping the image posts an ImagesNum
                    // built from this file's current index and all files wrapped as FileImage.
                    imageCloseView.showClose(true);
                    imageCloseView.setOnClickListener(view -> {
                        List<File> files = imageFiles;
                        Observable.fromIterable(null == files ? new ArrayList<>(0) : files)
                                .map(onefile -> new FileImage(onefile))
                                .toList()
                                .map(fileImages -> new ImagesNum(imageFiles.indexOf(file),fileImages))
                                .subscribe(images -> RxBus.getInstance().post(new DataClickEvent<>(view,images)));
                    });
                    // Removing a file and redrawing moves every later image one slot to the left.
                    imageCloseView.setOnCloseListener(() -> {
                        imageFiles.remove(file);
                        showImageViews();
                    });
                    return imageCloseView;
                })
                .doOnNext(imageCloseView -> imageCloseView.setVisibility(View.VISIBLE))
                .count()
                .filter(count -> count < 3)
                .subscribe(count -> {
                    // count is the number of filled slots, below 3 here, so it is a valid index
                    // for the add slot.
                    ImageCloseView imageCloseView = imageViews.get(count.intValue());
                    imageCloseView.showClose(false);
                    // Replaces whatever image was left in this slot by an earlier draw.
                    imageCloseView.setImageResource(R.drawable.ic_image);
                    imageCloseView.setVisibility(View.VISIBLE);
                    // The add slot goes through the inherited startStorageWithCheck rather than
                    // opening the picker directly.
                    imageCloseView.setOnClickListener(v->startStorageWithCheck());

                    // Hides every slot after the add slot. With one file, slot 1 is the add button
                    // and skip(2) hides slot 2; with none, slots 1 and 2 are hidden.
                    Observable.fromIterable(imageViews).skip(count + 1).subscribe(otherImageCloseView->{
                        otherImageCloseView.setVisibility(View.GONE);
                    });
                });

    }

    @Override
    public void getStoragePermission() {
        // Picker limited to images, with numbered selection, at most 3 picks and a portrait
        // layout; the result comes back with REQUEST_CODE_CONTRIBUTE.
        Matisse
                .from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(3)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideMatisseEngine())
                .theme(R.style.ui_matisse)
                .forResult(REQUEST_CODE_CONTRIBUTE);
    }


    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_CONTRIBUTE && resultCode == Activity.RESULT_OK){
            List<String> strings = Matisse.obtainPathResult(data);
            // An empty or null pick leaves the current images untouched.
            if(null == strings || strings.size() <= 0) {
                return;
            }
            // A new pick replaces the old one: the list is cleared once on subscription, before
            // any path is added. Paths whose files no longer exist are dropped, and doFinally
            // redraws the slots whether the stream completes or fails.
            Observable.fromIterable(strings)
                    .doOnSubscribe(disposable -> {
                        if(imageFiles.size() > 0){
                            imageFiles.clear();
                        }
                        addDispose(disposable);
                    })
                    .map(File::new)
                    .filter(File::exists)
                    .compose(RxUtil.defaultSchedulers())
                    .doFinally(this::showImageViews)
                    .subscribe(file -> {
                        imageFiles.add(file);
                    },ExceptionUtil::toast);
        }
    }

    @Override
    public void onStoragePermissionDenied() {
        // Shown when the storage permission needed by the picker is refused.
        ToastUtil.show("图片访问权限被禁止");
    }
}

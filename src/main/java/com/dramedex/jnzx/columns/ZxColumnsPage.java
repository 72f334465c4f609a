package com.dramedex.jnzx.columns;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.dramedex.contribute.delegate.ContributeListDelegate;
import com.dramedex.hoge.list.NewsListDelegate;
import com.dramedex.im.utils.GroupViewUtil;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.jnzx.model.ColumnVo;
import com.dramedex.jnzx.model.ColumnsParam;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.columns.ColumnsDelegate;
import com.dramedex.zw.columns.FAdapterColumns;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.Observable;

import java.util.List;

public class ZxColumnsPage extends ColumnsDelegate<ColumnVo> {

    public String module;

    public static boolean handleMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.zx_score:
                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_score));
                return false;
            case R.id.zx_login:
                RxBus.getInstance().post(new UserUpdateEvent<>(null));
                return false;
            case R.id.zx_search:
                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.search));
                return false;
            default:
                return false;
        }
    }

    public static ZxColumnsPage newInstance(@NonNull ColumnsParam columnsParam) {

        Bundle args = new Bundle();
        BundleUtil.saveString(args, ArgsType.TITLE, columnsParam.getTitle());
        BundleUtil.saveParcelable(args, ArgsType.COLUMN, columnsParam);

        ZxColumnsPage page = new ZxColumnsPage();
        page.setArguments(args);
        return page;
    }

    public static ZxColumnsPage newInstance(@NonNull String title, @NonNull String module) {
        Bundle args = new Bundle();

        BundleUtil.saveString(args, ArgsType.TITLE, title);
        BundleUtil.saveString(args, ArgsType.MODULE, module);

        ZxColumnsPage page = new ZxColumnsPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        module = BundleUtil.getString(getArguments(), ArgsType.MODULE);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        if ("news".equals(module)
            || "consult".equals(module)
            || "all".equals(module)) {
            ToolBarUtil.setScroll(toolbar, true);
            toolbar.setOnMenuItemClickListener(ZxColumnsPage::handleMenuItemClick);
            ToolBarUtil.initTitle(toolbar, getArguments());
        } else {
            //给左上角设置一个返回的图标
            ToolBarUtil.initTitle(toolbar, getArguments(), R.drawable.ic_arrow_back, v -> pop());
            ToolBarUtil.setScroll(toolbar, false);
        }

        if ("news".equals(module) || "consult".equals(module)) {
            toolbar.inflateMenu(R.menu.zx_score_search);
        } else if ("all".equals(module)) {
            toolbar.inflateMenu(R.menu.zx_logout_search);
        }

        ColumnsParam columnsParam = BundleUtil.getParcelable(getArguments(), ArgsType.COLUMN);
        if (columnsParam == null || (columnsParam.getDemocracy() == null && columnsParam.getStudy() == null)) {
            rootView.findViewById(R.id.group_item).setVisibility(View.GONE);
        } else {
            if (columnsParam.getDemocracy() != null) {
                GroupViewUtil.show(rootView, columnsParam.getDemocracy(), getContext());
            } else if (columnsParam.getStudy() != null) {
                GroupViewUtil.show(rootView, columnsParam.getStudy(), getContext());
            }
        }
    }

    @Override
    public Object setLayout() {
        ColumnsParam columnsParam = BundleUtil.getParcelable(getArguments(), ArgsType.COLUMN);
        if (columnsParam != null
            && columnsParam.getStudy() != null) {
            return R.layout.zxwy_columns_study;
        }
        return R.layout.zxwy_columns;
    }

    @Override
    public Observable<List<ColumnVo>> buildColumnsObservable() {
        if (TextUtils.isEmpty(module)) {
            ColumnsParam columnsParam = BundleUtil.getParcelable(getArguments(), ArgsType.COLUMN);
            return Observable.just(columnsParam.getColumnVoList());
        } else {
            return RetrofitManager
                .getApi(ZxApi.class)
                .module(module)
                .compose(RxUtil.CheckWithParse());
        }
    }

    @Override
    public FAdapterColumns<ColumnVo> buildFAdapter() {
        return new FAdapterColumns<ColumnVo>(getChildFragmentManager()) {
            @Override
            public Fragment buildFragment(ColumnVo columnVo) {
                Fragment delegate = null;
                switch (columnVo.getSource()) {
                    case HOGE:
                        delegate = NewsListDelegate.newInstance(ColumnVo.getHogeColumn(columnVo));
                        break;
                    case UED:
                        delegate = ContributeListDelegate.newInstance(ColumnVo.getUedColumn(columnVo));
                        break;
                    case UED_MY:
                        delegate = ContributeListDelegate.newInstance(ColumnVo.getUedColumn(columnVo), true);
                        break;
                }
                return delegate;
            }
        };
    }

    public Drawable zoomImage(Context context, @DrawableRes int resourceId) {
        Resources res = context.getResources();
        Bitmap bitmapOrg = BitmapFactory.decodeResource(res, resourceId);
        //定义预转换成的图片的宽度和高度
        int newHeight = ScrUtil.dp2px(32.0F);
        int newWidth = newHeight * 85 / 20;
        Matrix matrix = new Matrix();
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap createBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(res, createBitmap);
    }
}

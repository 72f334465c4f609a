package com.dramedex.jnzx.columns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dramedex.im.event.ImUnReadCountChangeEvent;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.model.ColumnVo;
import com.dramedex.jnzx.model.ColumnsParam;
import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserSavedEvent;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.delegate.BottomItemDelegate;
import com.dramedex.zw.ibase.IColumn;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.FuncGroup;
import com.dramedex.zw.router.FuncItem;
import com.dramedex.zw.router.FuncsViewType;
import com.dramedex.zw.router.ZwRouteEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ZxDutyDelegate extends BottomItemDelegate {

    public List<FuncItem> buttonList;


    public static boolean onLogoutLongClick(View v) {
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.logout));
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        buttonList = new ArrayList<>();

        //我的中心
        FuncItem funcItem1 = new FuncItem("我的中心", R.drawable.duty1, FuncEnum.subs);
        FuncGroup funcGroup1 = new FuncGroup();
        funcGroup1.setHeader("user");
        funcGroup1.setFooter("logout");
        funcGroup1.setName("我的中心");
        funcGroup1.setType(FuncsViewType.LIST);
        List<FuncItem> funcItems1 = new ArrayList<>(4);
        funcItems1.add(new FuncItem("基本信息", 0, FuncEnum.wy_detail));
        funcItems1.add(new FuncItem("信息编辑", 0, FuncEnum.wy_detail_mod));
        funcItems1.add(new FuncItem("我的提案", 0, FuncEnum.wy_my_proposal));
        funcItems1.add(new FuncItem("我的建言", 0, FuncEnum.wy_my_advice));
        funcItems1.add(new FuncItem("我的社情民意", 0, FuncEnum.wy_my_opinions));
        funcGroup1.setFuncs(funcItems1);
        funcItem1.setExtra(funcGroup1);
        buttonList.add(funcItem1);

        //委员动态
        buttonList.add(new FuncItem("委员动态", R.drawable.duty2, FuncEnum.wy_sign));

        //我的履职
        FuncItem funcItem3 = new FuncItem("我的履职", R.drawable.duty3, FuncEnum.subs);
        FuncGroup funcGroup2 = new FuncGroup();
        funcGroup2.setHeader("user");
        funcGroup2.setName("我的履职");
        funcGroup2.setType(FuncsViewType.LIST);
        List<FuncItem> funcItems2 = new ArrayList<>(3);
        funcItems2.add(new FuncItem("专题议政", R.drawable.duty31, FuncEnum.im_groups));
        funcItems2.add(new FuncItem("掌上提案", R.drawable.duty32, FuncEnum.wy_proposal));

        FuncItem funcItem = new FuncItem("委员建言", R.drawable.duty33, FuncEnum.columns);
        List<ColumnVo> columnList = new ArrayList<>(1);
        ColumnVo column = new ColumnVo();
        column.setName("委员建言");
        column.setColumnid(12);
        column.setSource(IColumn.ColumnSource.UED);
        columnList.add(column);
        funcItem.setExtra(new ColumnsParam("委员建言", columnList));
        funcItems2.add(funcItem);

        funcItem = new FuncItem("社情民意", R.drawable.duty34, FuncEnum.columns);
        columnList = new ArrayList<>(1);
        column = new ColumnVo();
        column.setName("社情民意");
        column.setColumnid(14);
        column.setSource(IColumn.ColumnSource.UED);
        columnList.add(column);
        funcItem.setExtra(new ColumnsParam("社情民意", columnList));
        funcItems2.add(funcItem);


        funcGroup2.setFuncs(funcItems2);
        funcItem3.setExtra(funcGroup2);
        buttonList.add(funcItem3);

        //学习交流
        FuncItem funcItem4 = new FuncItem("学习交流", R.drawable.duty4, FuncEnum.columns);
        columnList = new ArrayList<>(1);
        column = new ColumnVo();
        column.setName("学习交流");
        column.setColumnid(397);
        column.setSource(IColumn.ColumnSource.HOGE);
        columnList.add(column);
        funcItem4.setExtra(new ColumnsParam("学习交流", columnList));
        buttonList.add(funcItem4);

        //委员服务
        buttonList.add(new FuncItem("委员服务", R.drawable.duty5, FuncEnum.im_cvs_users));
        //云积分
        buttonList.add(new FuncItem("云积分", R.drawable.duty6, FuncEnum.wy_score));
        //履职积分
        buttonList.add(new FuncItem("履职积分", R.drawable.duty7, FuncEnum.wy_score_web));
        //通知公告
        buttonList.add(new FuncItem("通知公告", R.drawable.duty8, FuncEnum.im_notice));

    }

    @SuppressLint("CheckResult")
    private void renderHeaderView(AdapterDuty adapterDuty) {
        // 添加头部
        View header = LayoutInflater.from(getContext()).inflate(R.layout.zxwy_duty_header, null);
        adapterDuty.addHeaderView(header);

        ImageView avatar = header.findViewById(R.id.duty_iv_avatar);

        View topLayout = header.findViewById(R.id.rl);
        int size = ScrUtil.getWidth() - ScrUtil.dp2px(16.0F) * 2;
        topLayout.getLayoutParams().height = size * 915 / 2076;
        topLayout.setBackgroundResource(R.drawable.duty_header);

        //绑定两个可能经常变化的数据
        TextView name = header.findViewById(R.id.duty_tv_name);
        TextView org = header.findViewById(R.id.duty_tv_org);

        name.setOnLongClickListener(ZxDutyDelegate::onLogoutLongClick);

        RxBus.getInstance()
            .toObservable(UserSavedEvent.class)
            .doOnSubscribe(ZxDutyDelegate.this::addDispose)
            .startWith(new UserSavedEvent(true))
            .filter((userSavedEvent) -> ZxDutyDelegate.this.getActivity() != null)
            .filter(UserSavedEvent::isHaveUser)
            .compose(RxUtil.defaultSchedulers())
            .subscribe(userSavedEvent -> {
                UserInfo user = UserUtil.query();

                Glide.with(ZxDutyDelegate.this)
                    .load(user.getJpg())
                    .into(avatar);

                name.setText(user.getName());
                org.setText(user.getWork());
            }, ExceptionUtil::toast);
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getString(R.string.zx_duty));
        ToolBarUtil.setScroll(toolbar, true);

        ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);
        RecyclerView rv = rootView.findViewById(R.id.list_rv);
        rv.addItemDecoration(new RecyclerViewDivider(getContext()));

        AdapterDuty adapterDuty = new AdapterDuty(this, buttonList);
        //绑定点击事件
        adapterDuty.setOnItemClickListener((adapter, view, position) -> {
            FuncItem funcItem = adapterDuty.getData().get(position);

            if (funcItem.getFunc() == FuncEnum.im_cvs_users) {
                RxBus.getInstance().post(new ZwRouteEvent<>(funcItem.getFunc(), funcItem.getName()));
            } else {
                RxBus.getInstance().post(new ZwRouteEvent<>(funcItem.getFunc(), funcItem.getExtra()));
            }
        });
        //绑定RV
        adapterDuty.bindToRecyclerView(rv);

        //添加头布局,并绑定数据
        if (!UserUtil.hasCache()) {
            //发送登录检查事件
            RxBus.getInstance().post(new LoginEvent());
        } else {
            renderHeaderView(adapterDuty);
        }

        //监听私信数量变化
        RxBus.getInstance()
            .toObservable(ImUnReadCountChangeEvent.class)
            .doOnSubscribe(this::addDispose)
            .map(ImUnReadCountChangeEvent::getType)
            .filter(type -> type.equals("private"))
            .throttleLast(1000L, TimeUnit.MILLISECONDS)
            .compose(RxUtil.defaultSchedulers())
            .subscribe(adapterDuty::updateBadge, ExceptionUtil::toast);
        //监听通知角标变化
        RxBus.getInstance()
            .toObservable(ImUnReadCountChangeEvent.class)
            .doOnSubscribe(this::addDispose)
            .map(ImUnReadCountChangeEvent::getType)
            .filter(s -> s.equals("notice"))
            .compose(RxUtil.defaultSchedulers())
            .doOnNext(s -> ShortcutBadger.applyCount(getContext(), ImUnReadListener.getSystemAllCount()))
            .subscribe(adapterDuty::updateBadge, ExceptionUtil::toast);
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void update() {
    }
}

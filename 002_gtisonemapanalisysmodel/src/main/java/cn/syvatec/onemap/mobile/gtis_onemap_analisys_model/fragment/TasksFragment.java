/*
 * Shows a filterable, sortable list of locally stored land records (XcLandVo) inside a
 * LeasActivity. onCreateView binds the views, and onViewCreated does the first load and wires the
 * tabs, sort buttons and dropdown filters. Each control updates one of the shared query fields
 * (queryTaskType, projectQueryStatus, projectQueryType, projectQueryOrderType) and then calls
 * refreshProjectsData. refreshProjectsData builds a LitePal where clause from those fields and the
 * search text, runs it, and updates the summary text. On its first call it creates the adapter
 * with four row listeners; later calls only swap the adapter's data. Row actions call
 * refreshProjectsData again and call into the hosting activity.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.LeasActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.AbstractSpinerAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.MyTasksAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.PhotoInfoVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.XcLandVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.PlatformUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.DialogManager;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.ProjectsSearchView;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.SpinerPopWindow;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 右侧项目列表
 *
 */
public class TasksFragment  extends Fragment {

    private static final String TAG = "TasksFragment";

    private RecyclerView myTasksView;

    private ProjectsSearchView projectsSearchView;

    /**
     * "my_task" adds the mytask='yes' filter in refreshProjectsData; any other value, such as
     * "all_task", adds no mytask filter.
     */
    private String queryTaskType = "my_task";
    /**
     * Null means no status filter; otherwise the value is 1 or 0 and is appended as patroStatus in
     * the query.
     */
    private Integer projectQueryStatus;
    /**
     * Null or "全部" means no landResource filter; any other value is bound as the landResource
     * argument.
     */
    private String projectQueryType;
    /**
     * Holds one of bh_asc, bh_desc, mj_asc or mj_desc; when null, refreshProjectsData sorts by
     * jctbh ascending.
     */
    private String projectQueryOrderType;

    private TextView xunchaDescText;
    private MyTasksAdapter myTasksAdapter;
    private DialogManager dialogManager;
    private SwipeRefreshLayout myTasksRefresh;

    private TabLayout bottomTabLayout;

    private BootstrapButton projectsBianhaoBtn;

    private BootstrapButton projectsMianjiBtn;

    private BootstrapButton projectsZhuangtaiBtn;

    private BootstrapButton projectsTypeBtn;

    /**
     * Both dropdowns share this list, and each one clears and refills it when opened. Item
     * listeners resolve the picked position against whatever the last-opened dropdown put here.
     */
    private List<String> spinerDataList = new ArrayList<>();
    /**
     * A single popup serves both the type and status filters, so its data and item listener are
     * replaced every time it opens.
     */
    private SpinerPopWindow mSpinerPopWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tasks,container,false);
        dialogManager = new DialogManager(getActivity());
        mSpinerPopWindow = new SpinerPopWindow(getActivity());
        ImageView rightProjsCloseBtn = (ImageView) view.findViewById(R.id.right_projs_close_btn);
        rightProjsCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This cast assumes the host is a LeasActivity; any other host would throw
                // ClassCastException here.
                LeasActivity leasActivity = (LeasActivity) getActivity();
                leasActivity.hideTasksFragment();
            }
        });
        myTasksView = (RecyclerView) view.findViewById(R.id.poject_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        myTasksView.setLayoutManager(linearLayoutManager);
        myTasksRefresh = (SwipeRefreshLayout) view.findViewById(R.id.poject_list_refresh);
        xunchaDescText = (TextView) view.findViewById(R.id.xuncha_desc_text);
        projectsSearchView = (ProjectsSearchView) view.findViewById(R.id.projects_search_panel);
        projectsSearchView.setSearchViewListener(new ProjectsSearchView.SearchViewListener() {
            @Override
            public void onSearch(String text) {
                // The callback's text argument is not used; refreshProjectsData reads the search
                // text from projectsSearchView itself.
                refreshProjectsData(null);
            }
        });
        projectsBianhaoBtn = (BootstrapButton) view.findViewById(R.id.projects_bianhao_btn);
        projectsMianjiBtn = (BootstrapButton) view.findViewById(R.id.projects_mianji_btn);
        projectsZhuangtaiBtn = (BootstrapButton) view.findViewById(R.id.projects_zhuangtai_btn);
        projectsTypeBtn = (BootstrapButton) view.findViewById(R.id.projects_type_btn);
        bottomTabLayout = (TabLayout) view.findViewById(R.id.bottom_tab_layout);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here because refreshProjectsData needs the view fields that
        // onCreateView has already assigned.
        refreshProjectsData(null);
        myTasksRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshProjectsData(null);
                // The query runs synchronously on the main thread, so the spinner can be cleared
                // as soon as the call returns.
                myTasksRefresh.setRefreshing(false);
            }
        });

        final TabLayout.Tab myTaskTab = bottomTabLayout.newTab().setText("我的");
        bottomTabLayout.addTab(myTaskTab);
        final TabLayout.Tab allTaskTab = bottomTabLayout.newTab().setText("全部");
        bottomTabLayout.addTab(allTaskTab);

        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab does not trigger a query; the refreshProjectsData call above does the initial
        // load, and "my_task" matches that first tab.
        bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their text, so these strings must stay equal to the ones set
                // when the tabs were created above.
                if("我的".equals(tab.getText())){
                    queryTaskType = "my_task";
                }else if("全部".equals(tab.getText())){
                    queryTaskType = "all_task";
                }
                refreshProjectsData(null);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        projectsBianhaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按名称排序：按字母顺序
                String orderType = (String) v.getTag();
                if(orderType == null){
                    v.setTag("bh_asc");
                    projectQueryOrderType = "bh_asc";
                }else if("bh_asc".equals(orderType)){
                    v.setTag("bh_desc");
                    projectQueryOrderType = "bh_desc";
                }else if("bh_desc".equals(orderType)){
                    v.setTag("bh_asc");
                    projectQueryOrderType = "bh_asc";
                }
                // Updates the labels of both sort buttons so only the active one shows a direction
                // icon.
                determinOrderDesc();
                refreshProjectsData(null);
            }
        });

        projectsMianjiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按面积排序：升序、降序切换
                String orderType = (String) v.getTag();
                if(orderType == null){
                    v.setTag("mj_asc");
                    projectQueryOrderType = "mj_asc";
                }else if("mj_asc".equals(orderType)){
                    v.setTag("mj_desc");
                    projectQueryOrderType = "mj_desc";
                }else if("mj_desc".equals(orderType)){
                    v.setTag("mj_asc");
                    projectQueryOrderType = "mj_asc";
                }
                determinOrderDesc();
                refreshProjectsData(null);
            }
        });
        projectsTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinerDataList.clear();
                List<String> types = PlatformUtil.getXunChaType().getXcTypeList();
                // "全部" goes at position 0, and refreshProjectsData treats it as no type filter.
                spinerDataList.add("全部");
                spinerDataList.addAll(types);
                mSpinerPopWindow.refreshData(spinerDataList,0);
                // The listener is replaced on each open because the shared popup may still hold
                // the status listener.
                mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        projectQueryType = spinerDataList.get(pos);
                        projectsTypeBtn.setMarkdownText(projectQueryType + " {fa_angle_double_down}");
                        refreshProjectsData(null);
                    }
                });
                showSpinWindow(view);
            }
        });
        projectsZhuangtaiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinerDataList.clear();
                // The status labels come from a resource array, and only the two labels checked
                // below turn into a status value.
                String[] names = getResources().getStringArray(R.array.right_project_status);
                for(int i=0; i<names.length; i++) {
                    spinerDataList.add(names[i]);
                }
                mSpinerPopWindow.refreshData(spinerDataList,0);
                mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        String value = spinerDataList.get(pos);
                        // The status is reset first, so any label other than "已巡查" or "未巡查" clears
                        // the status filter.
                        projectQueryStatus = null;
                        if("已巡查".equals(value)){
                            projectQueryStatus = 1;
                        }else if("未巡查".equals(value)){
                            projectQueryStatus = 0;
                        }
                        projectsZhuangtaiBtn.setMarkdownText(value + " {fa_angle_double_down}");
                        refreshProjectsData(null);
                    }
                });
                showSpinWindow(view);
            }
        });
    }

    /**
     * 显示popWindow
     * @param v
     */
    private void showSpinWindow(View v) {
        // The popup is sized to the width of the button that opened it, then shown directly below
        // that button.
        mSpinerPopWindow.setWidth(v.getWidth());
        mSpinerPopWindow.showAsDropDown(v);
    }

    /**
     * Puts the direction icon on the active sort button and the neutral fa_sort icon on the other.
     * A null or unknown order leaves both labels unchanged.
     */
    private void determinOrderDesc(){
        if("bh_asc".equals(projectQueryOrderType)){
            projectsBianhaoBtn.setMarkdownText("名称 {fa_sort_amount_asc}");
            projectsMianjiBtn.setMarkdownText("面积 {fa_sort}");
        }else if("bh_desc".equals(projectQueryOrderType)) {
            projectsBianhaoBtn.setMarkdownText("名称 {fa_sort_amount_desc}");
            projectsMianjiBtn.setMarkdownText("面积 {fa_sort}");
        }else if("mj_asc".equals(projectQueryOrderType)){
            projectsBianhaoBtn.setMarkdownText("名称 {fa_sort}");
            projectsMianjiBtn.setMarkdownText("面积 {fa_sort_amount_asc}");
        }else if("mj_desc".equals(projectQueryOrderType)){
            projectsBianhaoBtn.setMarkdownText("名称 {fa_sort}");
            projectsMianjiBtn.setMarkdownText("面积 {fa_sort_amount_desc}");
        }
    }

    /**
     * Re-queries and redisplays the list from the current filter fields. A non-empty
     * selectedDiKuaiId marks the row with that landDkId as selected "yes"; null marks no row.
     */
    public void refreshProjectsData(final String selectedDiKuaiId){
        //查询参数，按占位符顺序绑定
        List<String> queryArgs = new ArrayList<>();
        String queryLandName =  projectsSearchView.getSearchText();
        if(!TextUtils.isEmpty(queryLandName)){
            // Escape LIKE wildcards and '/' itself with '/' (matching the ESCAPE clause below) so
            // typed '_', '%' and '/' match literally; for example "a_b" is bound as "%a/_b%".
            queryLandName = queryLandName.replaceAll("/", "//").replaceAll("_", "/_").replaceAll("%", "/%");
            queryArgs.add("%" + queryLandName + "%");
            // queryLandName is reused here to hold the SQL fragment, while the escaped pattern has
            // already gone into queryArgs.
            queryLandName = " and landName like ? escape '/' ";
        }else{
            queryLandName = "";
        }
        String queryType = "";
        if("my_task".equals(queryTaskType)){
            queryType = " and mytask='yes' ";
        }
        String queryStatusSql = "";
        if(projectQueryStatus != null){
            // The status is concatenated rather than bound; this class only ever sets it to 0, 1
            // or null.
            queryStatusSql = " and patroStatus=" + projectQueryStatus + " ";
        }
        String queryTypeSql = "";
        if(projectQueryType != null && !"全部".equals(projectQueryType)){
            queryTypeSql = " and landResource=? ";
            // Arguments are added in the same order as their placeholders: the name pattern first,
            // then the type.
            queryArgs.add(projectQueryType);
        }
        String queryOrderSql = " jctbh ASC "; //默认
        if(!TextUtils.isEmpty(projectQueryOrderType)){
            if("bh_asc".equals(projectQueryOrderType)){
                queryOrderSql = " jctbh ASC ";
            }else if("bh_desc".equals(projectQueryOrderType)){
                queryOrderSql = " jctbh DESC ";
            }else if("mj_asc".equals(projectQueryOrderType)){
                queryOrderSql = " jcmj ASC ";
            }else if("mj_desc".equals(projectQueryOrderType)){
                queryOrderSql = " jcmj DESC ";
            }
        }
        List<String> conditions = new ArrayList<>();
        // LitePal's where takes the condition string first and its arguments after it. For search
        // "a", my tasks, status 1 and type X, the condition is mobileSign=0, landName like ?,
        // mytask='yes', patroStatus=1, landResource=?, with arguments "%a%" and "X".
        conditions.add(" mobileSign=0 " +  queryLandName + queryType + queryStatusSql + queryTypeSql);
        conditions.addAll(queryArgs);
        List<XcLandVo> xcLands = DataSupport.where(conditions.toArray(new String[0])).order(queryOrderSql).find(XcLandVo.class);
        int yixuncha = 0;
        int count = 0;
        // If the query returns null, count and yixuncha stay 0 and the adapter receives null.
        if (xcLands != null) {
            count = xcLands.size();
            for(XcLandVo item : xcLands){
                Integer patroStatus = item.getPatroStatus();
                // Only rows in the filtered result are counted, so with the 未巡查 filter active the
                // inspected count is 0.
                if(patroStatus != null && patroStatus.intValue() == 1){
                    yixuncha++;
                }
                if(!TextUtils.isEmpty(selectedDiKuaiId) && selectedDiKuaiId.equals(item.getLandDkId())){
                    item.setSelected("yes");
                }
            }
        }
        // For example, 12 rows of which 5 have patroStatus 1 gives "共12个，已巡查：5个".
        String result = "共"+ count +"个，已巡查："+ yixuncha +"个";
        xunchaDescText.setText(result);
        // The adapter and its four listeners are created only once. Every later call reuses the
        // same adapter and replaces its data.
        if(myTasksAdapter == null){
            myTasksAdapter = new MyTasksAdapter(getActivity(), xcLands);
            MyTasksAdapter.OnDingWeiListener onDingWeiListener = new MyTasksAdapter.OnDingWeiListener() { //项目定位
                @Override
                public void onDingWeiClick(XcLandVo xcLandVo) {
                    // The list is refreshed with this id first so the row is highlighted, then the
                    // activity is asked to locate the parcel.
                    refreshProjectsData(xcLandVo.getLandDkId());
                    LeasActivity leasActivity = (LeasActivity) getActivity();
                    leasActivity.doQueryDiKuaiDingWei(xcLandVo.getLandDkId(),"dingwei"); //进行项目定位挪位
                }
            };
            myTasksAdapter.setOnDingWeiListener(onDingWeiListener);
            MyTasksAdapter.OnOperaListener onOperaListener = new MyTasksAdapter.OnOperaListener() { //领取或放弃任务
                @Override
                public void onOperaClick(final XcLandVo xcLandVo) {
                    String showMsg = "";
                    String mytask = "";
                    // The flipped mytask is set on the row and saved only by the positive button;
                    // cancelling leaves the row as it was.
                    if("yes".equals(xcLandVo.getMytask())){
                        mytask = "no";
                        showMsg = "放弃";
                    }else{
                        mytask = "yes";
                        showMsg = "领取";
                    }
                    // showMsg and mytask are assigned after their declaration, so final copies are
                    // made for the dialog listener to capture.
                    final XcLandVo xcLandVoTemp = xcLandVo;
                    final String showMsgTemp = showMsg;
                    final String mytaskTemp = mytask;
                    dialogManager.confirmDialog("提示", "确认"+ showMsg +"该任务？").setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            xcLandVoTemp.setMytask(mytaskTemp);
                            // save writes the changed mytask back to the row this record was
                            // loaded from, and the refresh then re-applies the current filters.
                            xcLandVoTemp.save();
                            refreshProjectsData(null);
                            dialogManager.showDialog("提示",showMsgTemp + "成功！").show();
                        }
                    }).show();
                }
            };
            myTasksAdapter.setOnOperaListener(onOperaListener);
            MyTasksAdapter.OnDetailListener onDetailListener = new MyTasksAdapter.OnDetailListener() { //查看地块详情
                @Override
                public void onDetailClick(XcLandVo xcLandVo) {
                    // The row is highlighted and its id is handed to the activity before the
                    // detail fragment is shown.
                    refreshProjectsData(xcLandVo.getLandDkId());
                    LeasActivity leasActivity = (LeasActivity) getActivity();
                    leasActivity.setDkid(xcLandVo.getLandDkId());
                    leasActivity.showTaskDetailFragment();
                }
            };
            myTasksAdapter.setOnDetailListener(onDetailListener);
            MyTasksAdapter.OnDeleteListener onDeleteListener = new MyTasksAdapter.OnDeleteListener() { //删除地块并清除相关证据
                @Override
                public void onDeleteClick(XcLandVo xcLandVo) {
                    final XcLandVo xcLandVoTemp = xcLandVo;
                    dialogManager.confirmDialog("提示", "确认删除该任务？").setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The in-memory object still returns its landDkId after delete. That
                            // id is used to remove the photo records whose taskId matches before
                            // the list reloads.
                            xcLandVoTemp.delete();
                            DataSupport.deleteAll(PhotoInfoVo.class, " taskId=? ", xcLandVoTemp.getLandDkId()); //删除地块的照片信息
                            refreshProjectsData(null);
                            dialogManager.showDialog("提示","操作成功！").show();
                        }
                    }).show();
                }
            };
            myTasksAdapter.setOnDeleteListener(onDeleteListener);
            myTasksView.setAdapter(myTasksAdapter);
        }else{
            // Later refreshes replace the adapter's list and redraw it; the listeners registered
            // on the first call stay in place.
            myTasksAdapter.setDatas(xcLands);
            myTasksAdapter.notifyDataSetChanged();
        }
    }
}

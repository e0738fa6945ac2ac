/*
 * Shows the detail panel for the land parcel whose id the hosting LeasActivity returns from
 * getDkid. The panel is a two-tab pager: a WebView form page and a page of four photo grids. The
 * form page reads the stored form JSON through a JavaScript bridge, and a JS alert from the page
 * is caught and saved as form text on the parcel's XcLandVo row. The photo grids are filled from
 * PhotoInfoVo rows keyed by taskId and split by type. Opening the camera or gallery records the
 * chosen type in fields, and savePhotoFromCallback reads those fields later to store the new
 * photo. Buttons delete checked photos, clear local patrol data, navigate or upload, and most of
 * them hand the work to the activity.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import carbon.widget.ProgressBar;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.LeasActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.PickPhotosAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.ProjectDetailViewPagerAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.config.HttpUrlConfig;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.PhotoInfoVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.XcLandVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.DateUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.FilePathUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.PlatformUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.DialogManager;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.beardedhen.androidbootstrap.BootstrapButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Every lookup of the current parcel goes through LeasActivity.getDkid, so this fragment must be
 * hosted by a LeasActivity; otherwise the casts in the handlers throw ClassCastException.
 */
public class TaskDetailFragment extends Fragment {
    private static final String TAG = "TaskDetailFragment";

    /**
     * 关闭按钮
     */
    private ImageView projectsDetailClose;

    /**
     * tab
     */
    private TabLayout gnTabLayout;

    //===============================右侧面板=====================================
    /**
     * TabLayout载体  rightProjectsDetailViewTwo、rightProjectsDetailViewThree
     */
    private ViewPager projectDetailViewPager;

    /**
     * 适配器
     */
    private ProjectDetailViewPagerAdapter projectDetailViewPagerAdapter;

    /**
     * 二级页面 未复核
     */
    private View rightProjectsDetailViewTwo;
    /**
     * 二级页面 已复核界面
     */
    private View rightProjectsDetailViewThree;
    /**
     * 底板调查HTML页面  二级页面
     */
    private WebView rightProjectsDetailWebViewTwo;
    /**
     * 原境拍照适配器
     */
    private PickPhotosAdapter yuanjingPhotoAdapter;
    /**
     * 原境拍照组件
     */
    private NoScrollGridView yuanjingView;

    /**
     * 中境拍照适配器
     */
    private PickPhotosAdapter zhongjingPhotoAdapter;
    /**
     * 中境拍照组件
     */
    private NoScrollGridView zhongjingView;

    /**
     * 近境拍照适配器
     */
    private PickPhotosAdapter jinjingPhotoAdapter;
    /**
     * 近境拍照组件
     */
    private NoScrollGridView jinjingView;

    /**
     * 拍照适配器
     */
    private PickPhotosAdapter pickPhotoAdapter;
    /**
     * 拍照组件
     */
    private NoScrollGridView pickView;
    /**
     * 删除按钮
     */
    private BootstrapButton pickPhotosToolbarDeleteBtn;

    /**
     * 导航按钮 BootstrapButton
     */
    private BootstrapButton projectsDaohangBtn;

    /**
     * 清空按钮 BootstrapButton
     */
    private BootstrapButton projectsClearBtn;
    /**
     * 保存按钮 BootstrapButton
     */
    private BootstrapButton projectsSaveBtn;
    /**
     * 对话框管理
     */
    private DialogManager dialogManager;
    /**
     * 被选中的拍照类型
     */
    private String photoType;
    /**
     * 点击打开系统相机时保存图片的名称
     */
    private String photoName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false keeps the inflater from attaching the root to container, because the
        // fragment manager attaches it itself.
        View view = inflater.inflate(R.layout.fragment_task_detail, container, false);

        projectsDetailClose = (ImageView) view.findViewById(R.id.projects_detail_close);
        gnTabLayout = (TabLayout) view.findViewById(R.id.gn_tab_layout);
        projectDetailViewPager = (ViewPager) view.findViewById(R.id.project_detail_view_pager);
        // The two pager pages are inflated without a parent and are only attached once the pager
        // adapter is set in onViewCreated. The WebView is looked up now so that later methods can
        // reach it through the field.
        rightProjectsDetailViewTwo = inflater.inflate(R.layout.right_projects_detail_view_two, null);
        rightProjectsDetailWebViewTwo = (WebView) rightProjectsDetailViewTwo.findViewById(R.id.projects_detail_view_two_webview);
        rightProjectsDetailViewThree = inflater.inflate(R.layout.right_projects_detail_view_three, null);
        // One DialogManager, bound to the activity here, is reused for every hint, wait dialog and
        // confirmation below.
        dialogManager = new DialogManager(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Closing is handed to the activity, which owns showing and hiding this fragment.
        projectsDetailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LeasActivity) getActivity()).hideTaskDetailFragment();
            }
        });
        // The order of this list sets the tab order: the form page first, the photo page second.
        List<View> projectDetailViews = new ArrayList<>();

        ProgressBar detailTwoProgressBar = (ProgressBar) rightProjectsDetailViewTwo.findViewById(R.id.detail_two_webview_loadprogress);
        // The WebView is configured and the bridge registered before the first load, which happens
        // at the end of this method.
        initProjectsDetailWebViewTwo(rightProjectsDetailWebViewTwo, detailTwoProgressBar);
        // Page JavaScript reaches the JavaScriptInterface methods as window.syvatecOneMap. WebView
        // calls them on its own background thread, not the UI thread.
        rightProjectsDetailWebViewTwo.addJavascriptInterface(new JavaScriptInterface(), "syvatecOneMap");
        projectDetailViews.add(rightProjectsDetailViewTwo);
        projectDetailViews.add(rightProjectsDetailViewThree);
        projectDetailViewPagerAdapter = new ProjectDetailViewPagerAdapter(projectDetailViews, getActivity());
        projectDetailViewPager.setAdapter(projectDetailViewPagerAdapter);
        gnTabLayout.setupWithViewPager(projectDetailViewPager);

        // One listener serves all four grids, and the item's own photo type picks the action. Only
        // "pick" opens the gallery; any other value, including null, opens the camera.
        PickPhotosAdapter.OnItemClickListener onItemClickListener = new PickPhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PickPhotosAdapter.ViewHolder viewHolder) {
                String photoType = viewHolder.getPhotoType();
                if ("pick".equals(photoType)) {
                    openSystemAlbumn(photoType);
                } else {
                    openSystemCamera(photoType);
                }
            }
        };

        // Each grid starts with a list holding one empty PhotoInfoVo so it has an item before the
        // database is read. initPhotosData at the end of this method replaces these lists with the
        // stored photos.
        yuanjingView = (NoScrollGridView) rightProjectsDetailViewThree.findViewById(R.id.pick_photos_full_scape_view);
        List<PhotoInfoVo> photoInfosFullScape = new ArrayList<>();
        PhotoInfoVo photoInfoFullScape = new PhotoInfoVo();
        photoInfosFullScape.add(photoInfoFullScape);
        yuanjingPhotoAdapter = new PickPhotosAdapter(photoInfosFullScape, getActivity());
        yuanjingPhotoAdapter.setOnItemClickListener(onItemClickListener);
        yuanjingView.setAdapter(yuanjingPhotoAdapter);

        zhongjingView = (NoScrollGridView) rightProjectsDetailViewThree.findViewById(R.id.pick_photos_locality_view);
        List<PhotoInfoVo> photoInfosLocality = new ArrayList<>();
        PhotoInfoVo photoInfoLocality = new PhotoInfoVo();
        photoInfosLocality.add(photoInfoLocality);
        zhongjingPhotoAdapter = new PickPhotosAdapter(photoInfosLocality, getActivity());
        zhongjingPhotoAdapter.setOnItemClickListener(onItemClickListener);
        zhongjingView.setAdapter(zhongjingPhotoAdapter);

        jinjingView = (NoScrollGridView) rightProjectsDetailViewThree.findViewById(R.id.pick_photos_ues_feature_view);
        List<PhotoInfoVo> photoInfosUesFeature = new ArrayList<>();
        PhotoInfoVo photoInfoUesFeature = new PhotoInfoVo();
        photoInfosUesFeature.add(photoInfoUesFeature);
        jinjingPhotoAdapter = new PickPhotosAdapter(photoInfosUesFeature, getActivity());
        jinjingPhotoAdapter.setOnItemClickListener(onItemClickListener);
        jinjingView.setAdapter(jinjingPhotoAdapter);

        pickView = (NoScrollGridView) rightProjectsDetailViewThree.findViewById(R.id.pick_photos_scan_view);
        List<PhotoInfoVo> photoInfosScan = new ArrayList<>();
        PhotoInfoVo photoInfoScan = new PhotoInfoVo();
        photoInfosScan.add(photoInfoScan);
        pickPhotoAdapter = new PickPhotosAdapter(photoInfosScan, getActivity());
        pickPhotoAdapter.setOnItemClickListener(onItemClickListener);
        pickView.setAdapter(pickPhotoAdapter);

        pickPhotosToolbarDeleteBtn = (BootstrapButton) rightProjectsDetailViewThree.findViewById(R.id.pick_photos_toolbar_delete_btn);
        pickPhotosToolbarDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked photos from all four grids are collected into one list. It is final so
                // the confirm callback below can read it.
                final List<PhotoInfoVo> deletePhotos = new ArrayList<PhotoInfoVo>();
                List<PhotoInfoVo> yuanjingPhotos = yuanjingPhotoAdapter.getPhotoInfos();
                if (yuanjingPhotos != null) {
                    for (PhotoInfoVo yuanjingPhoto : yuanjingPhotos) {
                        if (yuanjingPhoto.isChecked()) {
                            deletePhotos.add(yuanjingPhoto);
                        }
                    }
                }

                List<PhotoInfoVo> zhongjingPhotos = zhongjingPhotoAdapter.getPhotoInfos();
                if (zhongjingPhotos != null) {
                    for (PhotoInfoVo zhongjingPhoto : zhongjingPhotos) {
                        if (zhongjingPhoto.isChecked()) {
                            deletePhotos.add(zhongjingPhoto);
                        }
                    }
                }

                List<PhotoInfoVo> jinjingPhotos = jinjingPhotoAdapter.getPhotoInfos();
                if (jinjingPhotos != null) {
                    for (PhotoInfoVo jinjingPhoto : jinjingPhotos) {
                        if (jinjingPhoto.isChecked()) {
                            deletePhotos.add(jinjingPhoto);
                        }
                    }
                }

                List<PhotoInfoVo> pickPhotos = pickPhotoAdapter.getPhotoInfos();
                if (pickPhotos != null) {
                    for (PhotoInfoVo pickPhoto : pickPhotos) {
                        if (pickPhoto.isChecked()) {
                            deletePhotos.add(pickPhoto);
                        }
                    }
                }
                // When nothing is checked, only a hint is shown and nothing is deleted.
                if (deletePhotos.size() == 0) {
                    dialogManager.showDialog("提示", "请勾选需要删除的照片！").show();
                } else {
                    dialogManager.confirmDialog("提示", "是否确认删除选中的照片？").setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            List<String> errorDelete = new ArrayList<>();
                            // For each photo the record is deleted first, then the full-size file
                            // if it exists. Files that fail to delete are collected by name and
                            // only logged, so the record is gone even when its file stays.
                            for (PhotoInfoVo pickPhoto : deletePhotos) {
                                pickPhoto.delete();
                                File photo = new File(pickPhoto.getBigPhotoPathWithoutFile());
                                if (photo.exists()) {
                                    boolean result = photo.delete();
                                    if (!result) {
                                        errorDelete.add(photo.getName());
                                    }
                                }
                            }
                            Log.i(TAG, "onClick: " + errorDelete);
                            // Re-reads the rows from the database so the grids drop the deleted
                            // photos.
                            initPhotosData();
                        }
                    }).show();
                }
            }
        });

        projectsDaohangBtn = (BootstrapButton) view.findViewById(R.id.projects_daohang_btn);
        projectsDaohangBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation passes the current parcel id, with the "daohang_opera" tag, to the
                // activity's parcel query.
                String dkid = ((LeasActivity) getActivity()).getDkid();
                ((LeasActivity) getActivity()).doQueryDiKuaiDingWei(dkid, "daohang_opera");
            }
        });

        projectsClearBtn = (BootstrapButton) view.findViewById(R.id.projects_clear_btn);
        projectsClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing runs only after the user confirms, and it resets the parcel's row
                // rather than removing it.
                dialogManager.confirmDialog("警告", "是否清空本地巡查数据？").setPositiveButton(
                        R.string.agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogManager.showWaitDialog("提示", "正在清空数据，请稍候...", false);
                                // Patrol status goes back to 0 and the form text to an empty
                                // string. With empty form text, getJctbJsonInfo builds its default
                                // JSON again on the next page load.
                                XcLandVo xcLandVo = getXcLandVo();
                                xcLandVo.setPatroStatus(0);                         //状态清空
                                xcLandVo.setFormInfo("");                           //表单信息清空
                                xcLandVo.save();
                                // Removes every PhotoInfoVo row whose taskId equals this parcel's
                                // landDkId, which is the same key initPhotoAdapterData reads by.
                                DataSupport.deleteAll(PhotoInfoVo.class, " taskId=? ", xcLandVo.getLandDkId());//照片清空
                                ((LeasActivity) getActivity()).getFragmentTasks().refreshProjectsData(xcLandVo.getLandDkId());
                                // The task list, the form page and the photo grids are each
                                // reloaded so that none of them still shows the cleared data. All
                                // of this runs on the UI thread while the wait dialog is up.
                                loadRightRrojectsDetailWebViewTwo();
                                initPhotosData();
                                dialogManager.dismiss();
                                dialogManager.showDialog("提示", "操作成功！").show();
                            }
                        }
                ).show();
            }
        });

        projectsSaveBtn = (BootstrapButton) view.findViewById(R.id.projects_save_btn);
        // Saving is handed entirely to the activity's upload.
        projectsSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LeasActivity) getActivity()).doUploadLandData();
            }
        });

        // The first load of the form page and photo grids comes last, after every view and adapter
        // above exists. initPhotosData dereferences all four adapters, so it cannot run any
        // earlier.
        loadRightRrojectsDetailWebViewTwo();
        initPhotosData();
    }

    /**
     * 初始化右侧二级页面未复核页面
     */
    public WebView initProjectsDetailWebViewTwo(WebView webView, final ProgressBar progressBar) {
        // Turns JavaScript on, turns off both the HTTP cache and the app cache, and enables
        // database storage for the form page.
        WebSettings webSettings = webView.getSettings();
        //启用JAVASCRIPT
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // LOAD_NO_CACHE together with app cache off means each load fetches the form page from the
        // network rather than from a cached copy.
        webSettings.setAppCacheEnabled(false);

        String cacheDirPath = FilePathUtils.getWebviewCacheDir();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabaseEnabled(true);
        //关闭滚动条
        webView.setVerticalScrollBarEnabled(false);
        // The tag is the only link between this WebView and its progress bar; onProgressChanged
        // reads it back and casts it.
        webView.setTag(progressBar);
        //不调用第三方浏览器即可进行页面反映
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true stops any
                // external browser from starting. A null url is consumed without loading anything.
                if (url != null)
                    view.loadUrl(url);
                return true;
            }
        });

        //alert 弹框：保存表单信息
        webView.setWebChromeClient(new WebChromeClient() {
            // A JS alert from the form page is treated as a save: its message text becomes the
            // parcel's formInfo. Confirming the result and returning true ends the alert without a
            // native dialog, so the page's script carries on.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                XcLandVo nowDetailProject = getXcLandVo();
                nowDetailProject.setFormInfo(message);
                nowDetailProject.save();

                // The toast is posted with runOnUiThread so it runs on the UI thread whichever
                // thread this callback arrived on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.task_form_save, Toast.LENGTH_SHORT).show();
                    }
                });
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressBar progressBar = (ProgressBar) view.getTag();
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a later reload,
                // such as after clearing, brings the bar back.
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
        return webView;
    }

    /**
     * Reads the XcLandVo rows whose landDkId equals the activity's current dkid and returns the
     * first one. At least one row must exist, since get(0) on an empty result throws
     * IndexOutOfBoundsException.
     */
    private XcLandVo getXcLandVo() {
        List<XcLandVo> xcLandVos = DataSupport.where("landDkId=?", ((LeasActivity) getActivity()).getDkid()).find(XcLandVo.class);
        return xcLandVos.get(0);
    }

    /**
     * 该类用于Java与JS交互
     */
    final class JavaScriptInterface {
        public JavaScriptInterface() {
        }

        /**
         * 刷新图层
         */
        @JavascriptInterface
        public void jsRefreshMapLayer() {
            ((LeasActivity) getActivity()).refreshMapLayer();
        }

        /**
         * 获取拍照时备注信息
         */
        @JavascriptInterface
        public String getPhotoRemark() {
            // The page always receives an empty remark.
            return "";
        }
        /**
         * Gives the page its form data: the saved formInfo text if there is any, otherwise a JSON
         * object built from the parcel's fields. A fresh parcel yields an object with keys id,
         * jctbh, jcmj and tblx. Once the page alerts its form text, the next call returns that
         * text unchanged.
         */
        @JavascriptInterface
        public String getJctbJsonInfo() {
            XcLandVo nowDetailProject = getXcLandVo();
            String result = "{}";
            if (nowDetailProject != null) {
                if (!TextUtils.isEmpty(nowDetailProject.getFormInfo())) {
                    result = nowDetailProject.getFormInfo();
                } else {
                    Map json = new HashMap();
                    json.put("id", nowDetailProject.getLandDkId());
                    json.put("jctbh", nowDetailProject.getJctbh());
                    json.put("jcmj", nowDetailProject.getJcmj());
                    json.put("tblx", nowDetailProject.getTblx());
                    result = JSON.toJSONString(json);
                }

            }
            return result;
        }
    }

    /**
     * 加载未复核HTML页面
     */
    public void loadRightRrojectsDetailWebViewTwo() {
        // The URL is the base URL plus "tianbao" plus "?colXcdkid=" and the dkid. For dkid 17 the
        // query part is ?colXcdkid=17.
        String paramStr = "";
        String landId = ((LeasActivity) getActivity()).getDkid();
        paramStr = "?colXcdkid=" + landId;
        String url = HttpUrlConfig.getBaseUrl().concat("tianbao");
        // Without a network connection, the bundled local HTML page is loaded instead, and its URL
        // carries no parcel id.
        if (PlatformUtil.isNetworkConnected(getActivity())) {
            rightProjectsDetailWebViewTwo.loadUrl(url.concat(paramStr));
        } else {
            rightProjectsDetailWebViewTwo.loadUrl("file:///android_asset/web/xc_land/mo_tb_jzjl.html");
        }
    }

    /**
     * 初始化照片适配器加载数据
     */
    public void initPhotosData() {
        // Reloads the four lists from the database first, then gives each adapter the current
        // parcel id and its fixed type string and notifies it. These type strings must match the
        // ones initPhotoAdapterData sorts by.
        initPhotoAdapterData();

        String dikuaiId = ((LeasActivity) getActivity()).getDkid();
        yuanjingPhotoAdapter.setLandId(dikuaiId);
        yuanjingPhotoAdapter.setPhotoType("yuanjing");
        yuanjingPhotoAdapter.notifyDataSetChanged();

        zhongjingPhotoAdapter.setLandId(dikuaiId);
        zhongjingPhotoAdapter.setPhotoType("zhongjing");
        zhongjingPhotoAdapter.notifyDataSetChanged();

        jinjingPhotoAdapter.setLandId(dikuaiId);
        jinjingPhotoAdapter.setPhotoType("jinjing");
        jinjingPhotoAdapter.notifyDataSetChanged();

        pickPhotoAdapter.setLandId(dikuaiId);
        pickPhotoAdapter.setPhotoType("pick");
        pickPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化图片列表数据
     */
    private void initPhotoAdapterData() {
        // Loads every photo row for this parcel and splits the rows by type. With three "yuanjing"
        // rows and one "pick" row, the lists end up with sizes 4, 1, 1 and 2, because each list
        // gets one empty PhotoInfoVo appended. Rows with any other type, or with none, appear in
        // no grid.
        String dikuaiId = ((LeasActivity) getActivity()).getDkid();
        List<PhotoInfoVo> photoInfos = DataSupport.where("taskId=?", dikuaiId).find(PhotoInfoVo.class);
        List<PhotoInfoVo> photoInfosYuanJing = new ArrayList<>();
        List<PhotoInfoVo> photoInfosZhongJing = new ArrayList<>();
        List<PhotoInfoVo> photoInfosJinJing = new ArrayList<>();
        List<PhotoInfoVo> photoInfosPick = new ArrayList<>();
        if (photoInfos != null) {
            for (PhotoInfoVo photoInfo : photoInfos) {
                if ("yuanjing".equals(photoInfo.getPhotoType())) {
                    photoInfosYuanJing.add(photoInfo);
                } else if ("zhongjing".equals(photoInfo.getPhotoType())) {
                    photoInfosZhongJing.add(photoInfo);
                } else if ("jinjing".equals(photoInfo.getPhotoType())) {
                    photoInfosJinJing.add(photoInfo);
                } else if ("pick".equals(photoInfo.getPhotoType())) {
                    photoInfosPick.add(photoInfo);
                }
            }

        }
        photoInfosYuanJing.add(new PhotoInfoVo());
        photoInfosZhongJing.add(new PhotoInfoVo());
        photoInfosJinJing.add(new PhotoInfoVo());
        photoInfosPick.add(new PhotoInfoVo());
        // The lists are replaced without a notify, so callers must call notifyDataSetChanged, as
        // initPhotosData and savePhotoFromCallback do.
        yuanjingPhotoAdapter.setPhotoInfoVos(photoInfosYuanJing);
        zhongjingPhotoAdapter.setPhotoInfoVos(photoInfosZhongJing);
        jinjingPhotoAdapter.setPhotoInfoVos(photoInfosJinJing);
        pickPhotoAdapter.setPhotoInfoVos(photoInfosPick);
    }

    /**
     * 启动系统相机
     */
    private void openSystemCamera(String photoType) {
        // photoType is kept in the field because the picture comes back later through
        // savePhotoFromCallback, which reads this field and not an argument.
        this.photoType = photoType;
        //启动系统相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is a 14-digit local timestamp plus ".jpg", kept in photoName for the camera
        // branch of savePhotoFromCallback. Two captures within one second get the same name and
        // the same path.
        photoName = DateUtil.date2string(new Date(), "yyyyMMddHHmmss") + ".jpg";
        File photo = new File(FilePathUtils.getPhotoPath() + File.separator + photoName);
        File photoDir = photo.getParentFile();
        // The photo directory is created if it is missing so the camera app can write the file
        // there.
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getActivity(),
                    "cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.fileProvider", photo);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(photo);
        }
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail in the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Started on the activity, so the result for request code 4 arrives in the activity's
        // onActivityResult, not in this fragment.
        getActivity().startActivityForResult(intent, 4);
    }

    /**
     * 打开系统相册
     */
    private void openSystemAlbumn(String photoType) {
        // Same photoType handoff as for the camera; the gallery result comes back to the activity
        // with request code 5.
        this.photoType = photoType;
        //通过启动这个action来打开系统的图库，
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, 5);
    }

    /**
     * 从拍照或选图的回调中保存照片
     */
    public void savePhotoFromCallback(String dkid, HashMap<String, String> photoDetail, String photoPath) {
        //保存照片信息
        dialogManager.showWaitDialog("提示", "正在保存照片，请稍候...", false);
        // Stores one photo record for the parcel dkid using the photoType and photoName fields set
        // when the camera or gallery was opened, so one of those must have run first. A non-empty
        // photoPath means a picked image; an empty or null one means the camera file named in
        // photoName.
        PhotoInfoVo photoInfo = new PhotoInfoVo();
        if (!TextUtils.isEmpty(photoPath)) {//指定路径的照片，复制到照片目录
            File photoImg = new File(photoPath);
            // The picked file keeps its own name, and that name replaces photoName; the copy
            // target and both stored paths are built from it.
            this.photoName = photoImg.getName();
            photoInfo.setPhotoName(this.photoName);
            try {
                // If copying throws, the wait dialog is closed, an error is shown and the method
                // returns before any record is saved.
                FilePathUtils.copyFile(photoPath, photoInfo.getBigPhotoPathWithoutFile());
            } catch (Exception ex) {
                Log.i("===>", "error:", ex);
                // No record for a photo that was not copied.
                dialogManager.dismiss();
                dialogManager.showDialog("提示", "照片保存失败！").show();
                return;
            }
            photoInfo.setThumbPath("file://" + FilePathUtils.getSmallPath() + this.photoName);
            photoInfo.setPath("file://" + photoInfo.getBigPhotoPathWithoutFile());
        } else {//系统相机拍摄的照片
            // In the camera branch no copy is made, because the camera already wrote into the
            // photo directory under photoName.
            photoInfo.setPhotoName(this.photoName);
            photoInfo.setThumbPath("file://" + FilePathUtils.getSmallPath() + this.photoName);
            photoInfo.setPath("file://" + photoInfo.getBigPhotoPathWithoutFile());
        }
        photoInfo.setCreateDate(System.currentTimeMillis());
        photoInfo.setSelected(false);
        photoInfo.setTaskId(dkid);
        photoInfo.setPhotoType(this.photoType);
        // photoDetail is optional: when given it is stored as a JSON string, otherwise detailInfo
        // is left unset.
        if (photoDetail != null) {
            photoInfo.setDetailInfo(JSON.toJSONString(photoDetail));
        }
        photoInfo.save();
        //刷新照片列表
        initPhotoAdapterData();
        if ("yuanjing".equals(photoType)) {
            yuanjingPhotoAdapter.notifyDataSetChanged();
        } else if ("zhongjing".equals(photoType)) {
            zhongjingPhotoAdapter.notifyDataSetChanged();
        } else if ("jinjing".equals(photoType)) {
            jinjingPhotoAdapter.notifyDataSetChanged();
        } else if ("pick".equals(photoType)) {
            pickPhotoAdapter.notifyDataSetChanged();
        }
        // The wait dialog opened at the start is closed here or in the copy failure branch.
        dialogManager.dismiss();
    }

}

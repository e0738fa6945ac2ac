/*
 * Renders land records as cards in a RecyclerView side panel, showing each card's name, a
 * highlight when it is selected, a give-up or claim label, patrol status and area in mu. Every
 * clickable view in a row is tagged with the row's record. Clicks on it are forwarded to one of
 * four listeners, each registered through its own setter; a listener left null makes that click do
 * nothing. setDatas only swaps the list reference and does not notify the RecyclerView itself.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import carbon.widget.CardView;
import carbon.widget.LinearLayout;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.XcLandVo;

import java.util.List;

/**
 * 右侧侧边栏adapter
 */

public class MyTasksAdapter extends RecyclerView.Adapter<MyTasksAdapter.ViewHolder> {

    private Context context;
    /**
     * Backing list, indexed directly by adapter position. Its size is the item count, so it must
     * not be null when the list is laid out.
     */
    private List<XcLandVo> datas;

    private OnDingWeiListener onDingWeiListener;

    private OnOperaListener onOperaListener;

    private OnDetailListener onDetailListener;

    private OnDeleteListener onDeleteListener;

    public MyTasksAdapter(Context context, List<XcLandVo> datas) {//构造方法，传入数据
        this.context = context;
        this.datas = datas;
    }

    @Override
    public MyTasksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row layout's params be
        // resolved against the RecyclerView, which then attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_tasks_item, parent, false);
        return new MyTasksAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyTasksAdapter.ViewHolder holder, int position) {
        final XcLandVo xcLandVo = datas.get(position);
        holder.rightProjectName.setText(xcLandVo.getLandName());
        // Each click handler reads the record back from the view's tag at click time. A recycled
        // holder therefore reports the record it was last bound to, not the one it was first
        // created for.
        holder.projectItemLayout.setTag(xcLandVo);
        holder.projectItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XcLandVo xcLandVoTemp = (XcLandVo) v.getTag();
                if (onDingWeiListener != null) {
                    onDingWeiListener.onDingWeiClick(xcLandVoTemp);
                }
            }
        });

        // Both branches set the color because holders are reused. Without the else, a recycled
        // card would keep the highlight of a previously selected row. Only the exact string "yes"
        // counts as selected, and null is treated as not selected.
        if ("yes".equals(xcLandVo.getSelected())) {
            holder.rightProjectItemCard.setBackgroundColor(ContextCompat.getColor(context, R.color.blanchedalmond));
        } else {
            holder.rightProjectItemCard.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        //放弃、领取按钮
        if ("yes".equals(xcLandVo.getMytask())) {
            holder.rightProjectOperaBtn.setText("放弃");
        } else {
            holder.rightProjectOperaBtn.setText("领取");
        }
        holder.rightProjectOperaBtn.setTag(xcLandVo);
        holder.rightProjectOperaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XcLandVo xcLandVoTemp = (XcLandVo) v.getTag();
                if (onOperaListener != null) {
                    onOperaListener.onOperaClick(xcLandVoTemp);
                }
            }
        });

        String status;
        // A null status or any value below 1 shows not patrolled. For example, 0 shows not
        // patrolled and 2 shows patrolled.
        if (xcLandVo.getPatroStatus() != null && xcLandVo.getPatroStatus() >= 1) {
            status = "已巡查";
        } else {
            status = "未巡查";
        }
        holder.rightProjectItemStatus.setText(status);

        String jcmj;
        // A null area becomes "0亩", and any other value is appended to the unit as-is, so 3.5
        // shows as "3.5亩".
        if (xcLandVo.getJcmj() == null) {
            jcmj = "0亩";
        } else {
            jcmj = xcLandVo.getJcmj() + "亩";
        }
        holder.rightProjectItemJcmj.setText(jcmj);

        holder.projectsDetailBtn.setTag(xcLandVo);
        holder.projectsDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onDetailListener != null) {
                    XcLandVo xcLandVoTemp = (XcLandVo) v.getTag();
                    onDetailListener.onDetailClick(xcLandVoTemp);
                }
            }
        });

        holder.rightProjectDeleteBtn.setTag(xcLandVo);
        holder.rightProjectDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    XcLandVo xcLandVoTemp = (XcLandVo) v.getTag();
                    onDeleteListener.onDeleteClick(xcLandVoTemp);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnDeleteListener {
        void onDeleteClick(XcLandVo xcLandVo);
    }

    public interface OnDetailListener {
        void onDetailClick(XcLandVo xcLandVo);
    }

    public interface OnOperaListener {
        void onOperaClick(XcLandVo xcLandVo);
    }

    public interface OnDingWeiListener {
        void onDingWeiClick(XcLandVo xcLandVo);
    }

    /**
     * Looks up the row's child views once, when the row is created, so that binding only sets
     * their content and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rightProjectName;
        private LinearLayout projectItemLayout;
        private carbon.widget.CardView rightProjectItemCard;
        private TextView rightProjectOperaBtn;
        private TextView rightProjectDeleteBtn;

        private TextView rightProjectItemStatus;
        private TextView rightProjectItemJcmj;

        private ImageView projectsDetailBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            rightProjectName = (TextView) itemView.findViewById(R.id.right_project_name);
            projectItemLayout = (LinearLayout) itemView.findViewById(R.id.project_item_layout);
            rightProjectItemCard = (carbon.widget.CardView) itemView.findViewById(R.id.right_project_item_card);
            rightProjectOperaBtn = (TextView) itemView.findViewById(R.id.right_project_opera_btn);
            rightProjectDeleteBtn = (TextView) itemView.findViewById(R.id.right_project_delete_btn);
            rightProjectItemStatus = (TextView) itemView.findViewById(R.id.right_project_item_status);
            rightProjectItemJcmj = (TextView) itemView.findViewById(R.id.right_project_item_jcmj);

            projectsDetailBtn = (ImageView) itemView.findViewById(R.id.projects_detail_btn);
        }
    }

    /**
     * Replaces the list reference only. The adapter must be notified separately before the
     * RecyclerView shows the new rows.
     */
    public void setDatas(List<XcLandVo> datas) {
        this.datas = datas;
    }

    public void setOnDingWeiListener(OnDingWeiListener onDingWeiListener) {
        this.onDingWeiListener = onDingWeiListener;
    }

    public void setOnOperaListener(OnOperaListener onOperaListener) {
        this.onOperaListener = onOperaListener;
    }

    public void setOnDetailListener(OnDetailListener onDetailListener) {
        this.onDetailListener = onDetailListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}

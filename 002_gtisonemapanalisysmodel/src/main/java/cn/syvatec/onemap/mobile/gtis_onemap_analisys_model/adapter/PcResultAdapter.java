/*
 * Fills a ListView with query-result maps. Each row shows a number counted from 1 and the map's
 * JSYDBPMC value, falling back to 未知 (unknown) when that value is missing. Rows reuse their views
 * through a tag-held holder, and the row items themselves are disabled. The only interaction is
 * the detail view, which hands the row's position and map to the registered listener.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;

import java.util.List;
import java.util.Map;

public class PcResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> results;
    /**
     * Stored through the constructor and setConfig; getView does not read it.
     */
    private Map config;
    LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;

    /***
     * 构造查询结果集Adapter
     *
     * @param mContext            context
     * @param results             结果集
     * @param config              查询配置
     * @param onItemClickListener 监听查看详细信息按钮
     */
    public PcResultAdapter(Context mContext, List<Map<String, Object>> results, Map config
            , OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.results = results;
        this.config = config;
        this.onItemClickListener = onItemClickListener;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setResults(List<Map<String, Object>> results) {
        this.results = results;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setConfig(Map config) {
        this.config = config;
    }

    @Override
    public int getCount() {
        // A null result list is treated as empty, so the list can be created before any results
        // arrive.
        if (this.results != null) {
            return this.results.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (this.results != null) {
            return this.results.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final PcResultAdapter.ViewHolder holder;
        // A new row is inflated and its holder stored in the tag; a recycled row gets its holder
        // back from the tag. Inflating with a null parent means the item layout's root layout
        // params are not applied.
        if (view == null) {
            holder = new PcResultAdapter.ViewHolder();
            view = inflater.inflate(R.layout.showpc_item_layout, null);
            holder.header = (TextView) view.findViewById(R.id.itemHeader);
            holder.detail = (TextView) view.findViewById(R.id.detail);
            view.setTag(holder);
        } else {
            holder = (PcResultAdapter.ViewHolder) view.getTag();
        }
        final Map data = this.results.get(i);
        Object value = data.get("JSYDBPMC");
        String header;
        if (value == null) {
            // The number is position plus one, so the first row with no JSYDBPMC value reads
            // "1、未知".
            header = (i + 1) + "、未知";
        } else {
            header = (i + 1) + "、" + value;
        }
        holder.header.setText(header);
        // The listener is replaced on every bind. A recycled row therefore reports its current
        // position and map, captured as final values.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.showDetail(i, data);
                }
            }
        });
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this disables every row, so the ListView's own item clicks do
        // not fire; only the detail view responds.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class ViewHolder {
        TextView header;
        TextView detail;
    }

    public interface OnItemClickListener {
        void showDetail(int i, Map data);
    }
}

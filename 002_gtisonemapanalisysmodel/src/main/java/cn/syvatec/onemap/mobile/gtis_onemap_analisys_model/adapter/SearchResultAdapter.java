/*
 * Fills a paged ListView with query results. Each row shows a numbered header taken from the
 * configured title field and a multi-line summary built from the returnFields list, where each
 * entry's name selects a value and its alias labels it. The header number assumes 20 results per
 * page, with pageNum counted from 1. The map button passes the row's position, map and
 * returnFields to the listener. headerField is read from config only in the constructor, so
 * setConfig does not change it.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map> returnFields;
    private List<Map<String, Object>> results;
    private Map config;
    LayoutInflater inflater;
    private int pageNum;
    private String headerField;
    private OnItemClickListener onItemClickListener;

    /***
     * 构造查询结果集Adapter
     *
     * @param mContext            context
     * @param returnFields        查询结果显示字段
     * @param results             结果集
     * @param config              查询配置
     * @param onItemClickListener 监听查看在地图上按钮
     */
    public SearchResultAdapter(Context mContext, int pageNum, List<Map> returnFields, List<Map<String, Object>> results, Map config
            , OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.pageNum = pageNum;
        this.returnFields = returnFields;
        this.results = results;
        this.config = config;
        this.onItemClickListener = onItemClickListener;
        this.inflater = LayoutInflater.from(mContext);
        // The config passed in must not be null, because titleField is read from it here. A
        // missing titleField leaves the header field null.
        headerField = (String) config.get("titleField");
    }

    public void setReturnFields(List<Map> returnFields) {
        this.returnFields = returnFields;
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
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.result_item_layout, null);
            holder.header = (TextView) view.findViewById(R.id.itemHeader);
            holder.title = (TextView) view.findViewById(R.id.itemTitle);
            holder.mapBtn = (ImageView) view.findViewById(R.id.itemMapBtn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Map data = this.results.get(i);
        // When no title field is set, the header text is not written at all.
        if (StringUtils.isNotBlank(headerField)) {
            Object value = data.get(headerField);
            String header;
            // Offsets the number by earlier pages of 20. For example, pageNum 3 and i 4 give
            // (3-1)*20+5 = 45.
            int index = (pageNum - 1) * 20 + (i + 1);
            if (value == null) {
                header = index + "、未知";
            } else {
                header = index + "、" + value;
            }
            holder.header.setText(header);
        }
        holder.title.setText(getTitle(data));
        holder.mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map dataTag = (Map) view.getTag();
                if (onItemClickListener != null) {
                    onItemClickListener.showInMap(i, dataTag, returnFields);
                }
            }
        });
        holder.mapBtn.setTag(data);
        return view;
    }

    /***
     * 获取列表标题
     *
     * @param data data
     * @return 查询结果标题
     */
    private String getTitle(Map data) {
        // Builds one "alias: value" line per return field, in list order. A key that is absent, or
        // that maps to null, shows (未查到值). Line breaks are stripped from the values of every line
        // except the last, and those lines end with "\n". For example, fields A/Area and B/Owner
        // with data {A:12} give "Area: 12\nOwner: (未查到值)". An empty field list yields a blank
        // result, which falls back to (未查到值).
        String result = "";
        for (int i = 0; i < returnFields.size(); i++) {
            Map returnField = returnFields.get(i);
            String name = (String) returnField.get("name");
            String alias = (String) returnField.get("alias");
            Object value = null;
            String valueStr = "";
            if (data.containsKey(name)) {
                value = data.get(name);
            }
            if (value == null) {
                valueStr = "(未查到值)";
            } else {
                valueStr = String.valueOf(value);
            }
            if (i == returnFields.size() - 1) {
                result += alias + ": " + valueStr;
            } else {
                result += alias + ": " + valueStr.replace("\n", "") + "\n";
            }
        }
        if (StringUtils.isNotBlank(result)) {
            return result;
        } else {
            return "(未查到值)";
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row is disabled, so the ListView's item clicks never fire; only the map button
        // responds.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class ViewHolder {
        TextView header;
        TextView title;
        ImageView mapBtn;
    }

    public interface OnItemClickListener {
        void showInMap(int i, Map data, List<Map> returnFields);
    }
}

/*
 * Shows a single-choice list of options: the option whose value equals configValue shows the check
 * icon, and every other option shows the unchecked icon. setConfigValue changes the chosen value
 * and refreshes the list, so the marks follow the new value.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.ConfigOption;
import com.vallazo.weclub.view.IconFontTextView;

import java.util.List;

public class ConfigOptionsAdapter extends ArrayAdapter<ConfigOption> {
    private Context context;

    /**
     * Starts at 1 before any call to setConfigValue. If no option has the chosen value, none is
     * checked; if several share it, all of them are checked.
     */
    private int configValue = 1;

    public ConfigOptionsAdapter(Context context, List<ConfigOption> list) {
        super(context, 0, list);
        this.context = context;
    }

    public void setConfigValue(int configValue) {
        this.configValue = configValue;
        // Makes the list redraw its visible rows so their check marks match the new value.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_config_option, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ConfigOption configOption = getItem(position);
        viewHolder.setContent(configOption);

        return convertView;

    }

    private final class ViewHolder {
        IconFontTextView iftCheckFlag;
        IconFontTextView iftUncheckFlag;
        TextView tvConfigName;

        public ViewHolder(View convertView) {
            iftCheckFlag = (IconFontTextView) convertView.findViewById(R.id.item_config_option_check_flag);
            iftUncheckFlag = (IconFontTextView) convertView.findViewById(R.id.item_config_option_uncheck_flag);
            tvConfigName = (TextView) convertView.findViewById(R.id.item_config_option_name);
        }

        public void setContent(ConfigOption configOption) {
            // Example: with configValue 2 and option values 1, 2 and 3, only the second row shows
            // the check icon and the others show the unchecked one.
            iftCheckFlag.setVisibility((configOption.getValue() == configValue) ? View.VISIBLE : View.GONE);
            iftUncheckFlag.setVisibility((configOption.getValue() != configValue) ? View.VISIBLE : View.GONE);
            tvConfigName.setText(configOption.getName());
        }

    }
}

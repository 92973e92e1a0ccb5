/*
 * Offers a fixed table of regions as a one-column list and reports the tapped row back to whoever
 * asked. initViews builds one label per row from REGIONS in table order, and onItemClick uses the
 * clicked position to index that same table, so the list and the table must keep the same order
 * and length. The title bar keeps only the back image; both Back and a pick end in closeFragment.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.usercenter.passport.R;

import java.util.ArrayList;

/**
 * Lists the regions a mobile number can belong to. The picked region goes to the target fragment
 * when one is set, else to the activity, if it is an OnFinishListener; then the picker closes.
 */
public class RegionPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Region id, dialling code and name of each region offered.
     */
    static final String[][] REGIONS = {
            {"CN", "+86", "中国大陆"},
            {"HK", "+852", "中国香港"},
            {"MO", "+853", "中国澳门"},
            {"TW", "+886", "中国台湾"},
            {"US", "+1", "美国"},
            {"CA", "+1", "加拿大"},
            {"JP", "+81", "日本"},
            {"KR", "+82", "韩国"},
            {"SG", "+65", "新加坡"},
            {"MY", "+60", "马来西亚"},
            {"AU", "+61", "澳大利亚"},
            {"GB", "+44", "英国"},
            {"DE", "+49", "德国"},
            {"FR", "+33", "法国"}
    };

    /**
     * Filled afresh for each pick. DeviceInfo.checkMobileValid treats it as mainland when region
     * is CN or code is +86, and a null RegionInfo also counts as mainland.
     */
    public static class RegionInfo {
        /** Region id, e.g. CN. */
        public String region;
        /** Dialling code, e.g. +86. */
        public String code;
        /** Name shown to the user. */
        public String description;
    }

    /**
     * Implemented by the target fragment or the activity that wants the pick; it is called from
     * onItemClick before the picker closes.
     */
    public interface OnFinishListener {
        void onRegionSelected(RegionInfo info);
    }

    private ImageView backIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(inflater, container, R.layout.passport_region_picker);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backIcon = (ImageView) layout.findViewById(R.id.passport_titlebar_left_image);
        backIcon.setImageResource(R.drawable.passport_back);
        backIcon.setOnClickListener(this);
        // Only the left image stays active as the back control; the other title bar slots are
        // hidden.
        layout.findViewById(R.id.passport_titlebar_left).setVisibility(View.GONE);
        layout.findViewById(R.id.passport_titlebar_right).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.passport_titlebar_title)).setText(R.string.passport_region_title);
        ArrayList<String> names = new ArrayList<String>();
        for (String[] region : REGIONS) {
            // Each row reads name, then code; the second entry, for example, shows as 中国香港 +852.
            // US and Canada both show +1 and differ only by name.
            names.add(region[2] + " " + region[1]);
        }
        ListView list = (ListView) layout.findViewById(R.id.passport_region_list);
        // No header rows are added, so a row's position is its index in REGIONS.
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RegionInfo info = new RegionInfo();
        info.region = REGIONS[position][0];
        info.code = REGIONS[position][1];
        info.description = REGIONS[position][2];
        // The target fragment wins over the activity. Tapping row 4 sends region US with code +1.
        // When neither the target fragment nor the activity implements OnFinishListener, the pick
        // is dropped, but the picker still closes.
        Fragment target = getTargetFragment();
        if (target instanceof OnFinishListener) {
            ((OnFinishListener) target).onRegionSelected(info);
        } else if (getActivity() instanceof OnFinishListener) {
            ((OnFinishListener) getActivity()).onRegionSelected(info);
        }
        closeFragment();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener; the check keeps any other click from closing
        // the picker.
        if (v == backIcon) {
            closeFragment();
        }
    }
}

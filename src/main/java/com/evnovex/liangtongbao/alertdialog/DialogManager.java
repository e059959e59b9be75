/*
 * Builds styled dialogs for an Activity: a progress dialog, message dialogs with two, one or no
 * buttons, a single-choice list, and a three-level province, city and town address picker. Each
 * public method inflates a layout, fills its views, wires buttons that dismiss the dialog before
 * calling the caller's callback, and shows the dialog itself. The address picker chains three
 * wheels. Choosing a province reloads the city list from a local area database, and choosing a
 * city reloads the towns. The chosen names, codes and coordinates build up in instance fields
 * until OK hands them to the listener.
 */
package com.evnovex.liangtongbao.alertdialog;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.alertdialog.adapter.AlertSingleAdapter;
import com.evnovex.liangtongbao.alertdialog.adapter.AreaAdapter;
import com.evnovex.liangtongbao.alertdialog.bean.AddressItem;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.widget.wheel.TosAdapterView;
import com.evnovex.liangtongbao.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DialogManager
{


    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * Caches the activity's inflater. Every builder uses it except the buttonless message dialog,
     * which fetches an equivalent one itself.
     */
    private DialogManager(Activity activity)
    {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
    }

    /**
     * Returns a new object on every call rather than a shared one, so the address picker's
     * selection fields are never shared between two callers.
     */
    public static DialogManager getInstance(Activity activity)
    {
        return new DialogManager(activity);
    }


    /**
     * 区域联动Adapter
     */

    private AreaAdapter provListAdapter;
    private AreaAdapter cityListAdapter;
    private AreaAdapter townListAdapter;
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvTown;
    /**
     * Level values match the "levels" column of the area table. ADDR_ROOT_LEVEL is used as the
     * parent code for provinces, so provinces are the level-1 rows whose parent_code is -1.
     */
    private final static int ADDR_ROOT_LEVEL = -1;
    private final static int ADDR_PROV_LEVEL = 1;
    private final static int ADDR_CITY_LEVEL = 2;
    private final static int ADDR_TOWN_LEVEL = 3;

    /**
     * Lists backing the three wheels. Each time a parent wheel changes, the child list is replaced
     * by a fresh query result rather than cleared.
     */
    private ArrayList<AddressItem> provData;
    private ArrayList<AddressItem> cityData;
    private ArrayList<AddressItem> townData;
    /**
     * Selection state read by the OK button. When a parent has no children, its child ids are set
     * to -1 and the child names and coordinates to "".
     */
    private String provName;
    private int provId;
    private String cityName;
    private int cityId;
    private String townName;
    private int townId;
    private String townLat;
    private String townLng;

    /**
     * 创建Dialog，带进度条
     * @param title Dialog 标题文字
     * @return 返回创建的Dialog
     */
    public Dialog createProgressDialog(CharSequence title)
    {
        // The dialog is shown right away and has no button. The caller must keep the returned
        // dialog and dismiss it when the work finishes.
        final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
        View v = mInflater.inflate(R.layout.pop_progress, null);
        TextView tvMessage = v.findViewById(R.id.textview_message);
        tvMessage.setText(title);
        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }

    /**
     * 创建Dialog
     * @param title Dialog 标题文字
     * @param message Dialog 信息文字
     * @param button_left_name Dialog 左按钮名字
     * @param button_right_name Dialog 右按钮名字
     * @param clickListener 左按钮事件
     * @param longclickListener 右按钮事件
     */
    public void createDialog(CharSequence title, CharSequence message, CharSequence button_left_name,
                             CharSequence button_right_name, final DialogManager.OnClick clickListener, final DialogManager.OnClick longclickListener)
    {
        final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
        View v = mInflater.inflate(R.layout.pop_dialog, null);

        TextView textview_title = v.findViewById(R.id.textview_dialog_title);
        TextView textview_message = v.findViewById(R.id.textview_dialog_message);
        Button button_left = v.findViewById(R.id.button_left);
        Button button_right = v.findViewById(R.id.button_right);

        button_left.setText(button_left_name);
        button_right.setText(button_right_name);

        textview_title.setText(title);

        // The message must be a String at runtime, because it is cast before being parsed as HTML
        // markup; the other builders set it as plain text.
        textview_message.setText(Html.fromHtml((String) message));

        button_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Dismissing first means the dialog closes whatever the callback does. A null
                // listener just closes it.
                dialog.dismiss();
                if (clickListener != null)
                {
                    clickListener.onClick();
                }
            }
        });

        // The right button runs the second listener, which is an ordinary click despite its
        // parameter name.
        button_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (longclickListener != null)
                {
                    longclickListener.onClick();
                }
            }
        });

        dialog.setContentView(v);
        dialog.show();

    }


    /**
     * 创建信息Dialog，只有一个按钮
     * @param title Dialog 标题文字
     * @param message Dialog 信息文字
     * @param button_name Dialog 右按钮名字
     * @param click 右按钮事件
     */
    public void createDialog(CharSequence title, CharSequence message, CharSequence button_name, final DialogManager.OnClick click)
    {
        final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
        // Not cancelable, so the back key and outside touches do nothing; only the button closes
        // it.
        dialog.setCancelable(false);
        View v = mInflater.inflate(R.layout.pop_dialog, null);

        TextView textview_title = v.findViewById(R.id.textview_dialog_title);
        TextView textview_message = v.findViewById(R.id.textview_dialog_message);
        Button button_left = v.findViewById(R.id.button_left);
        Button button_right = v.findViewById(R.id.button_right);
        View vertical_line = v.findViewById(R.id.vertical_line);
        button_left.setVisibility(View.GONE);

        vertical_line.setVisibility(View.GONE);
        textview_title.setText(title);
        textview_message.setText(message);
        button_right.setText(button_name);

        button_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (click != null)
                {
                    click.onClick();
                }
            }
        });
        button_right.setBackgroundResource(R.drawable.dialog_sigle_btn_bg);
        dialog.setContentView(v);
        dialog.show();

    }

    /**
     * 创建信息Dialog，不带按钮
     * @param title Dialog 标题文字
     * @param message Dialog 信息文字
     */
    public void createDialog(CharSequence title, CharSequence message)
    {
        // This local inflater shadows the cached field; both come from the same activity.
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
        View v = mInflater.inflate(R.layout.pop_dialog, null);

        TextView textview_title = v.findViewById(R.id.textview_dialog_title);
        TextView textview_message = v.findViewById(R.id.textview_dialog_message);
        Button button_left = v.findViewById(R.id.button_left);
        Button button_right = v.findViewById(R.id.button_right);

        // Both buttons and both divider lines are hidden. The dialog keeps Dialog's default
        // cancelable setting, so only back or an outside touch closes it.
        button_left.setVisibility(View.GONE);
        button_right.setVisibility(View.GONE);

        View horizontal_line = v.findViewById(R.id.horizontal_line);
        View vertical_line = v.findViewById(R.id.vertical_line);
        horizontal_line.setVisibility(View.GONE);
        vertical_line.setVisibility(View.GONE);


        textview_title.setText(title);

        textview_message.setText(message);


        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * The select argument is the position the adapter highlights at first. os is called without a
     * null check, so it must not be null.
     */
    public <T> void createSingleAlert(String title, int select, List<T> data, final OnSelectListener os)
    {
        final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
        View v = mInflater.inflate(R.layout.alert_sigle, null);
        TextView tvHeader = v.findViewById(R.id.textview_dialog_title);
        tvHeader.setText(title);
        ListView lv = v.findViewById(R.id.lvData);
        final AlertSingleAdapter<T> adapter = new AlertSingleAdapter<T>(select, data, mInflater);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Moves the highlight and reports the position at once. The dismiss waits 200 ms,
                // which leaves the new highlight briefly visible.
                adapter.selectPosition(position);
                os.onSelect(position);
                // A Handler built with no arguments posts to the looper of the current thread.
                // Here that is the UI thread running the click.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialog.dismiss();
                    }
                }, 200);

            }
        });

        dialog.setContentView(v);
        dialog.show();
    }


    public void createAddressPopup(final OnAddressSelectedListener addressSelectedListener)
    {
        final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
        View addressSelectionView = mInflater.inflate(R.layout.popup_address, null);
        // Only provinces are loaded up front. The city and town lists start empty and are filled
        // by the selection listeners below.
        provData = getData(ADDR_PROV_LEVEL, ADDR_ROOT_LEVEL);
        cityData = new ArrayList<>();
        townData = new ArrayList<>();
        provListAdapter = new AreaAdapter(provData, mActivity);

        Button btnOk = addressSelectionView.findViewById(R.id.button_left);
        Button btnCancel = addressSelectionView.findViewById(R.id.button_right);
        wvProvince = addressSelectionView.findViewById(R.id.wvProvince);
        wvCity = addressSelectionView.findViewById(R.id.wvCity);
        wvTown = addressSelectionView.findViewById(R.id.wvTown);
        wvProvince.setAdapter(provListAdapter);
        wvProvince.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id)
            {
                // Example: picking the province at position 2 stores that item's code, then
                // queries the level-2 rows whose parent_code equals it. It installs a new adapter
                // for them and asks the city wheel for its first entry.
                provId = provData.get(position).getCode();
                cityData = getData(ADDR_CITY_LEVEL, provData.get(position).getCode());
                cityListAdapter = new AreaAdapter(cityData, mActivity);
                wvCity.setAdapter(cityListAdapter);
                if (cityData.size() > 0)
                {
                    wvCity.setSelection(0);
                }
                else
                {
                    // A province with no cities clears all city and town state. This stops OK from
                    // reporting a city or town left over from the previous province.
                    cityName = "";
                    cityId = -1;
                    townName = "";
                    townId = -1;
                    townLng = "";
                    townLat = "";
                }
                // The item's toString() text is used as the display name sent to the listener.
                provName = provData.get(position).toString();
                provListAdapter.selectPosition(position);
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent)
            {

            }
        });
        wvCity.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id)
            {
                // Same cascade one level down: the city code selects the level-3 rows. An empty
                // result clears only the town fields.
                cityId = cityData.get(position).getCode();
                townData = getData(ADDR_TOWN_LEVEL, cityData.get(position).getCode());
                townListAdapter = new AreaAdapter(townData, mActivity);
                wvTown.setAdapter(townListAdapter);
                if(townData.size() > 0)
                {
                    wvTown.setSelection(0);
                }
                else
                {
                    townId = -1;
                    townName = "";
                    townLng = "";
                    townLat = "";
                }
                cityName = cityData.get(position).toString();
                cityListAdapter.selectPosition(position);
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent)
            {

            }
        });
        wvTown.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id)
            {
                // The guard keeps get(position) off an empty list, so the town fields keep the
                // values set by the city listener.
                if(townData.size() > 0)
                {
                    townId = townData.get(position).getCode();
                    townName = townData.get(position).toString();
                    townLng = townData.get(position).getLng();
                    townLat = townData.get(position).getLat();
                }
                townListAdapter.selectPosition(position);
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent)
            {

            }
        });
        // Listeners are attached before these calls, so the initial selections can fill in the
        // state. They run from the top level down, matching the cascade.
        wvProvince.setSelection(0);
        wvCity.setSelection(0);
        wvTown.setSelection(0);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Passes whatever the last selection events stored. A field never set by any event
                // still holds its default: null for names and 0 for ids. The order is names, ids,
                // then longitude before latitude.
                addressSelectedListener.onAddressSelected(provName, cityName, townName, provId, cityId, townId, townLng, townLat);
            }
        });
        dialog.setContentView(addressSelectionView);
        dialog.show();
    }

    /**
     * Reads table ltb_area_freight from ltb_area.db, binding level and parentCode as strings. Each
     * row's code, name, parent code and coordinates become one AddressItem. There is no ORDER BY,
     * so the list keeps the database's row order. No matching rows gives an empty list.
     */
    private ArrayList<AddressItem> getData(int level, int parentCode)
    {

        Cursor cur = DbOperator.getInstance(mActivity,"ltb_area.db")
                .query("ltb_area_freight", null, "levels = ? and parent_code = ? ",
                        new String[] {level + "", parentCode + "" }, null, null, null);
        ArrayList<AddressItem> data = new ArrayList<AddressItem>();
        if(cur != null)
        {
            while (cur.moveToNext())
            {
                AddressItem cli = new AddressItem();
                cli.setCode(cur.getInt(cur.getColumnIndex("code")));
                cli.setName(cur.getString(cur.getColumnIndex("name")));
                cli.setParentCode(cur.getInt(cur.getColumnIndex("parent_code")));
                cli.setLng(cur.getString(cur.getColumnIndex("lng")));
                cli.setLat(cur.getString(cur.getColumnIndex("lat")));
                data.add(cli);
            }
        }
        cur.close();
        return data;
    }

    /**
     * Implemented by callers of createAddressPopup and invoked once when OK is pressed. It is not
     * invoked on cancel.
     */
    public interface OnAddressSelectedListener
    {
        void onAddressSelected(String provName, String cityName, String townName,
                               int provId, int cityId, int townId, String lng, String lat);
    }

    /**
     * Argument-free callback run after a message dialog's button has dismissed it.
     */
    public interface OnClick
    {
        void onClick();
    }

    /**
     * pos is the clicked list position, reported before the dialog's delayed dismiss.
     */
    public interface OnSelectListener
    {
        void onSelect(int pos);
    }

}

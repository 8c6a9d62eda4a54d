/*
 * Feeds the home screen's ListView with one row per IndexListItem and chooses the row layout and
 * the binding code from the item's itemType. The fields set from outside are the row list, the
 * HomeContent reference figures, the IndexData averages and the hot Remark. getView reads them
 * together with the default car and its fee records, which it asks valriTorService for on every
 * call. Each card compares the user's own costs against the reference values and shows a
 * percentage with an up or down arrow. Row clicks either open a screen, mostly SecondActivity with
 * a "FragmentToShow" class name, or send an app broadcast. Only setContent calls
 * notifyDataSetChanged, so the other setters show up in the list only after the next refresh.
 */
package cn.valritor.android.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.BaseActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.ViolationActivity;
import cn.valritor.android.carnews.CarNewsActivity;
import cn.valritor.android.carnews.News;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeContent;
import cn.valritor.android.models.IndexData;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.TotalFee;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.StringUtils;
import cn.valritor.android.view.fragments.AddCarFragment;
import cn.valritor.android.view.fragments.IndexFragment;
import cn.valritor.android.view.fragments.InsuranceCompanys;
import cn.valritor.android.view.fragments.OilCalculateFragment;
import cn.valritor.android.view.fragments.RemarkDetailFragment;
import cn.valritor.android.view.fragments.TroubleRemovalFragment;
import cn.valritor.android.view.fragments.ViolateAddFragment;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for the home list. Each IndexListItem's itemType picks a layout from layoutFlags and a
 * binding branch in getView. Data comes from content, indexData, hot and the default car returned
 * by valriTorService.
 */
public class IndexListAdapter extends BaseAdapter {

    public static final String TAG = IndexListAdapter.class.getName();
    public static String insuraTel;
    IndexData indexData;// 首页数据

    @Inject
    LocalStorageService localStorageService;

    /**
     * Rows in display order. Each entry's itemType is an index into layoutFlags and picks the
     * binding branch in getView, so every itemType must lie between 0 and 7.
     */
    ArrayList<IndexListItem> itemList = new ArrayList<IndexListItem>();
    /**
     * Reference figures: the fuel value for the oil card, the maintenance cost for the care card
     * and the news list for the news card. Any of these may be null, and getView checks each one
     * before use.
     */
    private HomeContent content;
    // 当前的默认车
    private Car defaultCar;
    String[][] texts = {{""}, new String[0]

    };
    // 各类型条目的布局ID

    int[] layoutFlags = {R.layout.item_index_totalfee, R.layout.item_index_oildata, R.layout.item_index_protecteddata,
            R.layout.item_index_carnews, R.layout.item_index_hot, R.layout.item_index_violation,
            R.layout.item_index_trouble_removal_nodata, R.layout.item_index_edit};
    /**
     * Used to inflate rows, start activities and send broadcasts. Row types 5, 6 and 7 cast it to
     * BaseActivity, so the adapter must be built with a BaseActivity for those rows; any other
     * context throws ClassCastException.
     */
    final Context context;

    /**
     * Caches the child views of one inflated row. Only the fields that belong to the row's
     * itemType are looked up, so the fields of every other type stay null in that holder.
     */
    private final class ViewHolder {
        public ImageView oil_iv_help;
        public ImageView oil_arrow;
        public ImageView protect_arrow;
        public TextView tv_precentNum;
        public RelativeLayout helpme;
        public TextView totalfee_tvtime;
        public TextView totalfee_tv_total;
        public TextView totalfee_tv_fee_month;
        public TextView totalfee_tv_fee_day;
        public TextView totalfee_tv_num;
        public TextView tv_oil_fee;
        public TextView oil_pre_num;
        public TextView protect_total_fee;
        public TextView protect_pre_num;
        public TextView avg_protect_fee;
        public TextView oil_avg_fee;
        public TextView oil_tv_precentNum;
        public RelativeLayout query;
        public RelativeLayout call;
        public ImageView iv_carimg1;
        public ImageView iv_carimg2;
        public TextView tv_cartime1;
        public TextView tv_cartime2;
        public TextView tv_car_comment1;
        public TextView tv_car_comment2;
        public TextView tv_car_content1;
        public TextView tv_car_content2;
        // hot
        public ImageView iv_img;
        public ImageView iv_head;
        public ImageView iv_gender;
        public TextView tv_content;
        public TextView tv_head;
        public TextView tv_comment;
        public TextView btn_carowner;
        // insurance
        public TextView tvInsurName;
        public TextView tvInsurPhone;
    }
    /**
     * Opens the violation-add screen for the default car. The extras carry a serializable
     * two-element list under "data": the local violation info looked up by the car's id, then the
     * Car itself.
     */
    private final class ViolateAddListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The target fragment is named by its class name in "FragmentToShow", the same
            // convention the other click handlers in getView use.
            Intent intent = new Intent(context, SecondActivity.class);
            intent.putExtra("FragmentToShow", ViolateAddFragment.class.getName());
            // If the service could not be created, the click does nothing and no activity is
            // started.
            if (valriTorService !=null){
                Car c = valriTorService.getDefaultCar();
                Bundle b = new Bundle();
                // The id is turned into a String and parsed back to an int for
                // getLocalViolationInfo, so it must fit in an int. A default car must exist at
                // this point.
                b.putSerializable("data",(Serializable)Arrays.asList(new Serializable[]{valriTorService.getLocalViolationInfo(Integer.parseInt(c.getId().toString())),c}));
                intent.putExtras(b);
                context.startActivity(intent);
            }

        }
    }
/**
 * Field initializers, including itemList and hot, run before this body whatever their place in the
 * class. valriTorService has no initializer, so the value assigned here is the one getView uses.
 */
public IndexListAdapter(Context context, IndexFragment fragment){
    // Any Throwable from creating the service is only printed, which leaves valriTorService null.
    try {
        // If construction throws, valriTorService stays null.
        valriTorService = new ValriTorService(context);
    } catch (Throwable e) {
        e.printStackTrace();
    }
    this.context = context;
    this.fragment = fragment;
}
    /**
     * Swaps the layout resource for one row type; pos is an itemType from 0 to 7. Rows already
     * created keep their old layout until they are inflated again.
     */
    public void updateLayoutFlags(int pos, int flag) {
        layoutFlags[pos] = flag;
    }

    /**
     * The hot discussion post shown by the type 4 row. It starts as an empty Remark, so before
     * setHot is called its content and group are null and that row shows the blank layout.
     */
    Remark hot = new Remark();
    @Inject
    ValriTorService valriTorService;
    IndexFragment fragment;



    public Remark getHot() {
        return hot;
    }

    /**
     * Does not call notifyDataSetChanged; the new post appears only on the next redraw of the
     * list.
     */
    public void setHot(Remark hot) {
        this.hot = hot;

    }

    /**
     * Holds the averages read by the oil (getAvgFuel) and maintenance (getFeeCareSumPerTime)
     * cards. Like setHot, it does not refresh the list itself.
     */
    public void setIndexData(IndexData indexData) {
        this.indexData = indexData;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * change the rows. It does not call notifyDataSetChanged.
     */
    public void setItemList(ArrayList<IndexListItem> itemList) {
        this.itemList = itemList;
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * The id is just the position, so ids are not stable when rows are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Binding has two steps: first obtain a holder with the views for this itemType, then fill
     * those views and attach click listeners in the matching branch. Types 6 and 7 look up no
     * child views and only set a row click listener.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexListItem item = itemList.get(position);
        // 根据类型获取相应的自定义View(使用convertView优化)
        int layoutFlag = layoutFlags[item.itemType];
        ViewHolder holder;
        // A recycled view is reused only if it has a holder stored under this row's layout id as
        // the tag key. Otherwise a fresh view is inflated and its children are looked up.
        if (convertView == null || convertView.getTag(layoutFlag) == null) {
            holder = new ViewHolder();
            // The null parent means the inflated root gets no layout params from the list at
            // inflate time.
            convertView = LayoutInflater.from(context).inflate(layoutFlag, null);
            if (item.itemType == 0) {
                holder.totalfee_tvtime = (TextView) convertView.findViewById(R.id.totalfee_tvtime);
                holder.totalfee_tv_total = (TextView) convertView.findViewById(R.id.totalfee_tv_total);
                holder.totalfee_tv_fee_month = (TextView) convertView.findViewById(R.id.totalfee_tv_fee_month);
                holder.totalfee_tv_fee_day = (TextView) convertView.findViewById(R.id.totalfee_tv_fee_day);
                holder.totalfee_tv_num = (TextView) convertView.findViewById(R.id.totalfee_tv_num);
            } else if (item.itemType == 1) {
                holder.helpme = (RelativeLayout) convertView.findViewById(R.id.helpme);
                holder.oil_iv_help = (ImageView) convertView.findViewById(R.id.oil_iv_help);
                holder.oil_arrow = (ImageView) convertView.findViewById(R.id.oil_arrow);
                holder.tv_oil_fee = (TextView) convertView.findViewById(R.id.tv_oil_fee);
                holder.oil_pre_num = (TextView) convertView.findViewById(R.id.oil_pre_num);
                holder.oil_avg_fee = (TextView) convertView.findViewById(R.id.oil_avg_fee);
                holder.oil_tv_precentNum = (TextView) convertView.findViewById(R.id.oil_tv_precentNum);
            } else if (item.itemType == 2) {
                holder.tv_precentNum = (TextView) convertView.findViewById(R.id.tv_precentNum);
                holder.protect_arrow = (ImageView) convertView.findViewById(R.id.protect_arrow);
                holder.protect_total_fee = (TextView) convertView.findViewById(R.id.protect_total_fee);
                holder.protect_pre_num = (TextView) convertView.findViewById(R.id.protect_pre_num);
                holder.avg_protect_fee = (TextView) convertView.findViewById(R.id.avg_protect_fee);
            } else if (item.itemType == 3) {
                holder.iv_carimg1 = (ImageView) convertView.findViewById(R.id.iv_carimg1);
                holder.iv_carimg2 = (ImageView) convertView.findViewById(R.id.iv_carimg2);
                holder.tv_cartime1 = (TextView) convertView.findViewById(R.id.tv_cartime1);
                holder.tv_cartime2 = (TextView) convertView.findViewById(R.id.tv_cartime2);
                holder.tv_car_comment1 = (TextView) convertView.findViewById(R.id.tv_car_comment1);
                holder.tv_car_comment2 = (TextView) convertView.findViewById(R.id.tv_car_comment2);
                holder.tv_car_content1 = (TextView) convertView.findViewById(R.id.tv_car_content1);
                holder.tv_car_content2 = (TextView) convertView.findViewById(R.id.tv_car_content2);
            } else if (item.itemType == 4) {
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
                holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.btn_carowner = (TextView) convertView.findViewById(R.id.btn_carowner);

            } else if (item.itemType == 5) {
                holder.query = (RelativeLayout) convertView.findViewById(R.id.query);
                holder.call = (RelativeLayout) convertView.findViewById(R.id.call);
                holder.tvInsurName = (TextView) convertView.findViewById(R.id.tvInsurName);
                holder.tvInsurPhone = (TextView) convertView.findViewById(R.id.tvInsurPhone);
            }
        }else{

            // Reuses the holder cached under this layout id.
            holder = (ViewHolder) convertView.getTag(layoutFlag);
            Log.e("isWorks", "fun");
        }
        // The default car is read once per call and shared by every branch below. When it is null,
        // the car-specific fields are left as they are.
        Car c = valriTorService.getDefaultCar();
        if (item.itemType == 0) {
            if (c != null) {
                // Asks for the car's totals with the arguments 0 and "0". The call returns money
                // values as strings and the record count as a number.
                TotalFee totalFee = valriTorService.getTotalFee(c.getId().intValue(), 0, "0");
                String totalStr = totalFee.getTotalMoney();
                String perMonth = totalFee.getTotalMoneyPerMonth();
                String perday = totalFee.getTotalMoneyPerDay();
                String number = String.valueOf(totalFee.getTimes());
                System.err.println("Index Adapter" + totalStr + "perMonth" + perMonth + "perday" + perday);
                // totalStr must be a decimal string, because new BigDecimal throws
                // NumberFormatException for anything else.
                BigDecimal b = new BigDecimal(totalStr);
                float totalm = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                if (!totalStr.equals("0") && (int) totalm == 0) {
                }
                // Each zero figure shows as "--". Only the exact string "0" counts as zero here,
                // so "0.00" is still shown as it is.
                if (perMonth.equals("0")) {
                    perMonth = "--";
                }
                if (perday.equals("0")) {
                    perday = "--";
                }
                if (number.equals("0")) {
                    number = "--";
                }
                // longValue drops the fraction, so "123.78" is shown as "123".
                holder.totalfee_tv_total.setText(String.valueOf(b.longValue()));
                holder.totalfee_tv_fee_month.setText(perMonth);
                holder.totalfee_tv_fee_day.setText(perday);
                holder.totalfee_tv_num.setText(number);
                // The period label comes from the service, built from the car's fee dates.
                holder.totalfee_tvtime.setText(valriTorService.getFeeDateStartandEnd(c.getId()));
            }
            // Tapping the total card only sends this broadcast action; whatever opens the full fee
            // list listens for it elsewhere.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent("cn.valritor.android.BOARDCAST_FEELISTALL");
                    context.sendBroadcast(i);
                }
            });
        } else if (item.itemType == 1) {
            // keepcost stays null when content or its fuel value is missing, and the percentage
            // block below then stays hidden.
            String keepcost = null;
            if (content != null && content.getFuel() != null) {
                keepcost = content.getFuel();
                if (!TextUtils.isEmpty(keepcost)) {
                    // The value is rounded half up to two places, so "7.456" shows as 7.46. A
                    // non-numeric string throws here.
                    BigDecimal bigDecimal = new BigDecimal(keepcost);
                    float f1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    holder.oil_avg_fee.setText(String.valueOf(f1));
                } else holder.oil_avg_fee.setText("--");
            }
            if (c != null) {
                // The car's last average fuel figure, rounded half up to two places. Anything
                // whose integer part is 0, for example 0.75, shows "--".
                float lastfule = valriTorService.getLastAvgFuel(c.getId());
                BigDecimal b = new BigDecimal(lastfule);
                float lastf = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                if ((int) lastf == 0) holder.oil_pre_num.setText("--");
                else holder.oil_pre_num.setText(String.valueOf(lastf));
            }
            // 总百公里油费
            String avgcost = null;
            if (indexData != null) {
                avgcost = indexData.getAvgFuel();
                if (!TextUtils.isEmpty(avgcost)) {
                    try {
                        // The pattern "0.##" prints at most two decimals and drops trailing zeros,
                        // so "7.456" becomes "7.46" and "8.0" becomes "8". Values below 1 and
                        // strings that fail to parse show "--".
                        final DecimalFormat df = new DecimalFormat("0.##");
                        double myDouble = Double.parseDouble(avgcost);
                        String dd = df.format(myDouble);
                        if ((int) myDouble == 0) holder.tv_oil_fee.setText("--");
                        else holder.tv_oil_fee.setText(dd);
                    } catch (Exception e) {
                        holder.tv_oil_fee.setText("--");
                    }

                } else holder.tv_oil_fee.setText("--");
            }
            // 当前车辆 平均油耗. An empty or zero reference (such as "0.00") shows no percentage.
            if (avgcost != null && !TextUtils.isEmpty(keepcost) && !avgcost.equals("0") && Double.valueOf(keepcost) != 0) {
                // The percentage is measured against the reference value. With keepcost "8" and
                // avgcost "10", percent is (10 - 8) / 8 = 0.25, shown as "25%" with the rising
                // arrow. With avgcost "6", percent is -0.25, shown as "25%" in the other color
                // with the down arrow. A percent of exactly 0 also gets the down arrow.
                holder.oil_arrow.setVisibility(View.VISIBLE);
                holder.oil_tv_precentNum.setVisibility(View.VISIBLE);
                double upKeepCost = Double.valueOf(keepcost);
                double totalCost = Double.valueOf(avgcost);// 百公里油费
                double percent = (totalCost - upKeepCost) / upKeepCost;
                if (percent < 0) {
                    holder.oil_tv_precentNum.setTextColor(Color.parseColor("#AEDC03"));
                } else {
                    holder.oil_tv_precentNum.setTextColor(Color.parseColor("#e84c3d"));
                }
                // Casting to int truncates, so 0.257 is shown as 25%.
                holder.oil_tv_precentNum.setText(String.valueOf((int) Math.abs(percent * 100)) + "%");
                holder.oil_arrow.setImageResource(percent > 0 ? R.drawable.shouye_shangsheng: R.drawable.index_item_downarrow);
            } else {
                holder.oil_arrow.setVisibility(View.GONE);
                holder.oil_tv_precentNum.setVisibility(View.GONE);
            }
            // 点击帮助
            holder.helpme.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.err.println("click");
                    Intent intent = new Intent(context, SecondActivity.class);
                    intent.putExtra("FragmentToShow", OilCalculateFragment.class.getName());
                    context.startActivity(intent);
                }
            });
            // A tap anywhere else on the oil card sends the fuel fee list broadcast.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent("cn.valritor.android.BOARDCAST_FEELISTOIL");
                    context.sendBroadcast(i);
                }
            });

        } else if (item.itemType == 2) {
            String keepcost = null;
            String avgcost = null;
            if (content != null && content.getMaintenance_cost() != null) {
                keepcost = content.getMaintenance_cost();
                if (!TextUtils.isEmpty(keepcost)) {
                    // The reference maintenance cost is shown as a whole number, truncated, so
                    // "350.9" becomes "350".
                    holder.avg_protect_fee.setText((keepcost.length() > 0) ? String.valueOf((int) (Float.parseFloat(keepcost))) : "--");
                } else holder.avg_protect_fee.setText("--");
            }
            // 平均保养费用
            if (indexData != null) {
                // The average care cost per time. A null value leaves the text untouched. A value
                // below 1 is first formatted and then replaced by "--", and a string that fails to
                // parse also shows "--".
                avgcost = indexData.getFeeCareSumPerTime();
                if (avgcost != null) {
                    try {
                        final DecimalFormat df = new DecimalFormat("0.##");
                        double myDouble = Double.parseDouble(avgcost);
                        String UAVGCOST = df.format(myDouble);// 保留两位小数
                        holder.protect_total_fee.setText(UAVGCOST);
                        if ((int) myDouble == 0) holder.protect_total_fee.setText("--");
                    } catch (Exception e) {
                        holder.protect_total_fee.setText("--");
                        e.printStackTrace();
                    }
                }

            }
            if (c != null) {
                // The car's most recent fee of kind 2. It shows "--" when there is none or when
                // its sum rounds to less than 1.
                Fee f = valriTorService.getLastFee(c.getId(), 2);
                if (f != null) {
                    BigDecimal lastFee = f.getFeeSum();
                    float lastf = lastFee.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    if ((int) lastf == 0) holder.protect_pre_num.setText("--");
                    else holder.protect_pre_num.setText(String.valueOf(lastf));
                } else holder.protect_pre_num.setText("--");
            }
            // 当前车辆 平均保养费用

            if (avgcost != null && !TextUtils.isEmpty(keepcost) && !avgcost.equals("0") && Double.valueOf(keepcost) != 0) {
                // The two directions use different denominators, both the reference value. With
                // reference 500 and own 400, (500 - 400) / 500 = 20% with the down arrow. With
                // reference 400 and own 500, (500 - 400) / 400 = 25% with the rising arrow. When
                // the two are equal neither branch runs, so the arrow and text stay visible with
                // whatever they showed before.
                holder.protect_arrow.setVisibility(View.VISIBLE);
                holder.tv_precentNum.setVisibility(View.VISIBLE);
                double upKeepCost = Double.valueOf(keepcost);// 保养费用
                double totalCost = Double.valueOf(avgcost);
                if (upKeepCost > totalCost) {
                    double percent = (upKeepCost - totalCost) / upKeepCost;
                    holder.tv_precentNum.setTextColor(Color.parseColor("#AEDC03"));
                    holder.tv_precentNum.setText(String.valueOf((int) Math.abs(percent * 100)) + "%");
                    holder.protect_arrow.setImageResource(R.drawable.index_item_downarrow);
                } else if (upKeepCost < totalCost) {
                    double percent = ( totalCost - upKeepCost) / upKeepCost;
                    holder.tv_precentNum.setTextColor(Color.parseColor("#e84c3d"));
                    holder.tv_precentNum.setText(String.valueOf((int) Math.abs(percent * 100)) + "%");
                    holder.protect_arrow.setImageResource(R.drawable.shouye_shangsheng);
                }
            } else {
                holder.protect_arrow.setVisibility(View.GONE);
                holder.tv_precentNum.setVisibility(View.GONE);
            }
            // Tapping this card sends the FEELISTINSURANCE broadcast action.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent("cn.valritor.android.BOARDCAST_FEELISTINSURANCE");
                    context.sendBroadcast(i);
                }
            });
        } else if (item.itemType == 3) {
            // Shows the first two news entries, or as many as there are. Any further entries are not
            // shown here.
            if ((content != null) && (content.getNews() != null) && !content.getNews().isEmpty()) {
                // The second slot is filled only when a second entry exists. Otherwise its views
                // keep what the layout or an earlier bind put there.
                News news1 = content.getNews().get(0);
                News news2 = content.getNews().size() > 1 ? content.getNews().get(1) : null;
                holder.tv_car_content1.setText(news1.getTitle());
                // The read count is shown with the suffix "浏览", and the publish time is shown
                // through StringUtils.friendly_time.
                holder.tv_car_comment1.setText(news1.getRead_time() + "浏览");
                holder.tv_cartime1.setText(StringUtils.friendly_time(news1.getPublish_time()));
                // ImageLoader loads the image into the view asynchronously.
                ImageLoader.getInstance().displayImage(news1.getImage(), holder.iv_carimg1);
                if (news2 != null) {
                    holder.tv_car_content2.setText(news2.getTitle());
                    holder.tv_car_comment2.setText(news2.getRead_time() + "浏览");
                    holder.tv_cartime2.setText(StringUtils.friendly_time(news2.getPublish_time()));
                    ImageLoader.getInstance().displayImage(news2.getImage(), holder.iv_carimg2);
                }
            }
            // Tapping the card opens the full news list activity.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, CarNewsActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (item.itemType == 5) {
            convertView.setVisibility(View.VISIBLE);
            // The insurance state lives in the private "insuranceCompany" preferences: a contacted
            // flag plus the name and phone of the company, with fixed default strings when they
            // are absent.
            SharedPreferences sp = ((BaseActivity) context).getSharedPreferences("insuranceCompany",
                    Activity.MODE_PRIVATE);
            Boolean contacted = sp.getBoolean("contacted", false);// 是否联系过保险公司
            String companyname = sp.getString("companyname", "某保险公司");// 联系过保险公司名字
            String companyphone = sp.getString("companyphone", "XXXXX");// 联系过保险公司电话
            List<Fee> feeList = null;
            // Looks up fee records of kind 3 for the default car. The contacted branch needs at
            // least one of them.
            if (c != null) feeList = valriTorService.getFeeList(c.getId(), 3, "0");
            // Only when the user has contacted a company and has kind-3 fee records do the stored
            // name and phone appear, and the call button then leads to the trouble removal screen.
            // Otherwise the texts are left as they are and the button opens the company list.
            if (contacted && (feeList != null) && (feeList.size() > 0)) {// 联系过保险公司，且有费用记录
                holder.tvInsurName.setText(companyname);
                holder.tvInsurPhone.setText(companyphone);
                holder.call.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 有联系过保险公司，跳转至故障清除界面
                        Intent intent = new Intent(context, SecondActivity.class);
                        intent.putExtra("FragmentToShow", TroubleRemovalFragment.class.getName());
                        context.startActivity(intent);

                    }
                });

            } else {
                holder.call.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SecondActivity.class);
                        intent.putExtra("FragmentToShow", InsuranceCompanys.class.getName());
                        Bundle bundle = new Bundle();
                        // isfrom 0 is passed inside a nested bundle under the "InsuranceCompany"
                        // key for the company list screen to read.
                        bundle.putInt("isfrom", 0);
                        intent.putExtra("InsuranceCompany", bundle);
                        context.startActivity(intent);

                    }
                });
            }
            // The query button opens the violation screen whatever the insurance state is.
            holder.query.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ViolationActivity.class);
                    context.startActivity(intent);

                }
            });

        } else if (item.itemType == 4) {// 讨论区
            // Both branches below make the image visible again. An empty image URL shows the
            // default car icon as the background instead of a loaded image.
            holder.iv_img.setVisibility(View.GONE); // 是否显示图片
            if (TextUtils.isEmpty(hot.getImage_middle())) {
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_img.setBackgroundResource(R.drawable.default_car_icon);
            } else {
                holder.iv_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(hot.getImage_middle(), holder.iv_img);
            }
            if (hot.getAuthor() != null) {
                // A null avatar URL leaves the head image untouched. An empty one sets the default
                // portrait, and any other URL is loaded and turned into a round bitmap once
                // loading completes.
                if (hot.getAuthor().getAvatar_middle() != null) {
                    Log.i("pic_middle", hot.getAuthor().getAvatar_middle());
                    if (!hot.getAuthor().getAvatar_middle().equals("")) {
                        ImageLoader.getInstance().displayImage(hot.getAuthor().getAvatar_middle(), holder.iv_head,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        if (loadedImage != null) {
                                            Bitmap roundBitmap = ImageUtils.toRoundBitmap(loadedImage);
                                            ((ImageView) view).setImageBitmap(roundBitmap);
                                        }

                                    }
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        ((ImageView) view).setBackgroundResource(R.drawable.default_headportrait_402x);
                                    }
                                });
                    } else {
                        holder.iv_head.setBackgroundResource(R.drawable.default_headportrait_402x);
                    }
                }
                holder.tv_head.setText(hot.getAuthor().getNickname()); // 昵称
                // A gender equal to "男" shows the male icon and any other non-null value shows the
                // female icon. A null gender leaves the icon unchanged.
                if (hot.getAuthor().getGender() != null) if (hot.getAuthor().getGender().equals("男")) // 男女
                    holder.iv_gender.setImageResource(R.drawable.male2x);
                else holder.iv_gender.setImageResource(R.drawable.female2x);
            }else{
                Log.e("author","null");
            }
            // String concatenation turns a null content or group into the text "null".
            holder.tv_content.setText(hot.getContent() + "");// 列表内容
            holder.btn_carowner.setText(hot.getGroup() + "");// 小组名称
            Log.e("count", String.valueOf(hot.getComment_count()));
            holder.tv_comment.setText(hot.getComment_count() + ""); // 评论

            // remark为空时显示空白布局
            if ((hot.getContent() == null) && (hot.getGroup() == null)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.blank, null);
            } else {
                convertView.setVisibility(View.VISIBLE);
                // Opens the post detail with the Remark serialized under "remark" in a nested
                // bundle, then sends the HOT broadcast.
                convertView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SecondActivity.class);
                        intent.putExtra("FragmentToShow", RemarkDetailFragment.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("remark", hot);
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                        Intent i = new Intent("cn.valritor.android.BOARDCAST_HOT");
                        context.sendBroadcast(i);
                    }
                });
            }
        } else if (item.itemType == 6) {
            // Same insurance check as type 5, but here the whole row is the click target and no
            // texts are changed.
            convertView.setVisibility(View.VISIBLE);
            SharedPreferences sp = ((BaseActivity) context).getSharedPreferences("insuranceCompany",
                    Activity.MODE_PRIVATE);
            Boolean contacted = sp.getBoolean("contacted", false);// 是否联系过保险公司
            String companyname = sp.getString("companyname", "某保险公司");// 联系过保险公司名字
            String companyphone = sp.getString("companyphone", "XXXXX");// 联系过保险公司电话
            List<Fee> feeList = null;
            if (c != null) feeList = valriTorService.getFeeList(c.getId(), 3, "0");
            if (contacted && (feeList != null) && (feeList.size() > 0)) {
                // 联系过保险公司，且有费用记录
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 有联系过保险公司，跳转至故障清除界面
                        Intent intent = new Intent(context, SecondActivity.class);
                        intent.putExtra("FragmentToShow", TroubleRemovalFragment.class.getName());
                        context.startActivity(intent);

                    }
                });

            } else {
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SecondActivity.class);
                        intent.putExtra("FragmentToShow", InsuranceCompanys.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putInt("isfrom", 0);
                        intent.putExtra("InsuranceCompany", bundle);
                        context.startActivity(intent);

                    }
                });
            }
        }  else if (item.itemType == 7) {
            // Opens AddCarFragment in manage mode ("isManageCar" true).
            convertView.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SecondActivity.class);
                    intent.putExtra("FragmentToShow", AddCarFragment.class.getName());

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isManageCar", true);
                    intent.putExtra("bundle", bundle);

                    ((CCApplication) ((BaseActivity) context).getApplication()).carOperationId = 1;
                    if (c != null) ((CCApplication) ((BaseActivity) context).getApplication())
                            .carId = c.getId().intValue();
                    context.startActivity(intent);
                }
            });

        }
        // For type 4 this may be the blank view rather than the recycled one.
        return convertView;
    }

    /**
     * Returns the reference content last set, or null if setContent has not been called.
     */
    public HomeContent getContent(){
        return content;
    }

    /**
     * The only setter that refreshes the list, so every visible row is rebound with the new
     * figures.
     */
    public void setContent(HomeContent content) {
        this.content = content;
        notifyDataSetChanged();
    }

}

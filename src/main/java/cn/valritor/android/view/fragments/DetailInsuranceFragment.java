/*
 * Shows ten fee fields, one per insurance type from a fixed list, and turns them into a single
 * "name:fee&name:fee…" string. When the fragment's activity is created, the header is set up, the
 * type list is parsed from an embedded JSON literal, and the fields are optionally prefilled from
 * the "insuranceDetail" intent extra. Tapping the right header button reads the fields in order
 * and stores the joined string in the application object's insuranceDetail field. It then finishes
 * the host activity. Field i always pairs with insuranceList index i, so the list must be built
 * before either prefilling or saving runs.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class DetailInsuranceFragment extends BaseFragment{
    
	public static final String TAG = DetailInsuranceFragment.class.getName();
	
	/**
	 * 控件初始化
	 */
	@InjectView(R.id.header)
	HeaderView headerView;
    
    /**
     * Field order is the contract: the Nth field pairs with insuranceList index N-1 when saving
     * and with fee index N-1 when prefilling.
     */
    @InjectView(R.id.et_insurance1) EditText etInsuranceFirst;
    @InjectView(R.id.et_insurance2) EditText etInsuranceSecond;
    @InjectView(R.id.et_insurance3) EditText etInsuranceThird;
    @InjectView(R.id.et_insurance4) EditText etInsuranceFourth;
    @InjectView(R.id.et_insurance5) EditText etInsuranceFifth;
    @InjectView(R.id.et_insurance6) EditText etInsuranceSixth;
    @InjectView(R.id.et_insurance7) EditText etInsuranceSeventh;
    @InjectView(R.id.et_insurance8) EditText etInsuranceEighth;
    @InjectView(R.id.et_insurance9) EditText etInsuranceNineth;
    @InjectView(R.id.et_insurance10) EditText etInsuranceTenth;
    
    /**
     * 保险明细数据的处理
     */
    private String insuranceItems = "{\"values\":[" 
            + "\"交强险\"," 
            + "\"第三者责任险\"," 
            + "\"车辆损失险\"," 
            + "\"全车盗抢险\"," 
            + "\"玻璃单独破碎险\"," 
            + "\"自燃损失险\"," 
            + "\"不计免赔特约险\"," 
            + "\"无过责任险\"," 
            + "\"车上人员责任险\"," 
            + "\"车身划痕险\""
            + "]"
            + " }" ;
    /**
     * Filled by initInsuranceList from the "values" array of insuranceItems, keeping the JSON
     * order.
     */
    private List<String> insuranceList; // 保险名字列表

    /**
     * Read from the "edit" intent extra; it defaults to 0 when the extra is absent, and only the
     * value 1 triggers prefilling.
     */
    private int addOrEditInsuranceDetailFlag = 0; // 这个标志作为新增保险还是修改保险的标志
    
    private String editInsuranceDetail; // 编辑的保险明细
    /**
     * Set to null by each save, so the first concatenation puts "null" in front. The save handler
     * strips it with substring(4).
     */
    private String insuranceDetailArray;
    /**
     * Fees parsed from the incoming detail string, in the same order as the names, and read back
     * by index to fill the fields.
     */
    private List<String> insuranceFee; // 保存保险费用
    /**
     * Holds the names parsed next to insuranceFee; the shown code only adds to it.
     */
    private List<String> insuranceName;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the back button is shown, and it closes the activity without saving anything.
        headerView.btnClose.setVisibility(View.GONE);
        headerView.btnBack.setVisibility(View.VISIBLE);
        headerView.tvHeaderTitle.setText("保险明细");
        headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

        // Must come before the save handler is set up, because the handler reads insuranceList by
        // index for every field.
        initInsuranceList();
        
        addOrEditInsuranceDetailFlag = getActivity().getIntent().getIntExtra("edit", 0);
        editInsuranceDetail = getActivity().getIntent().getStringExtra("insuranceDetail");
        if (addOrEditInsuranceDetailFlag == 1) {
            initEditDetailInsurance();
        }
        // Prefilling also happens when a detail string arrives without the edit flag, so a caller
        // can pass only "insuranceDetail".
        if (editInsuranceDetail != null) {
            initEditDetailInsurance();
        }
        
        // The right header button acts as the save action.
        headerView.btnRight.setVisibility(View.VISIBLE);
        headerView.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    insuranceDetailArray = null; // a second tap builds the string afresh
	            // An empty field is saved as "0" rather than left out, so the string always has
	            // ten entries in list order; for example, 950 in the first field and nothing
	            // elsewhere gives "name0:950&name1:0&…&name9:0".
	            if (!etInsuranceFirst.getText().toString().equals("")) {
	                insuranceDetailArray += insuranceList.get(0) + ":" 
	                       + etInsuranceFirst.getText().toString() + "&";
	            }else{
	                insuranceDetailArray += insuranceList.get(0) + ":" + "0" + "&";
	            }
	            if (!etInsuranceSecond.getText().toString().equals("")) {
	                insuranceDetailArray += insuranceList.get(1) + ":" 
	                       + etInsuranceSecond.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(1) + ":" + "0" + "&";
	            }
                if (!etInsuranceThird.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(2) + ":" 
                           + etInsuranceThird.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(2) + ":" + "0" + "&";
                }
                if (!etInsuranceFourth.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(3) + ":" 
                           + etInsuranceFourth.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(3) + ":" + "0" + "&";
                }
                if (!etInsuranceFifth.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(4) + ":" 
                           + etInsuranceFifth.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(4) + ":" + "0" + "&";
                }
                if (!etInsuranceSixth.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(5) + ":" 
                           + etInsuranceSixth.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(5) + ":" + "0" + "&";
                }
                if (!etInsuranceSeventh.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(6) + ":" 
                           + etInsuranceSeventh.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(6) + ":" + "0" + "&";
                }
                if (!etInsuranceEighth.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(7) + ":" 
                           + etInsuranceEighth.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(7) + ":" + "0" + "&";
                }
                if (!etInsuranceNineth.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(8) + ":" 
                           + etInsuranceNineth.getText().toString() + "&";
                }else{
                    insuranceDetailArray += insuranceList.get(8) + ":" + "0" + "&";
                }
                // The last entry gets no trailing "&", so splitting on "&" later yields exactly
                // ten pieces.
                if (!etInsuranceTenth.getText().toString().equals("")) {
                    insuranceDetailArray += insuranceList.get(9) + ":" 
                           + etInsuranceTenth.getText().toString() ;
                }else{
                    insuranceDetailArray += insuranceList.get(9) + ":" + "0" ;
                }
                
                // drop the leading "null" left by concatenating onto the unset field
                insuranceDetailArray = insuranceDetailArray
                        .substring(4, insuranceDetailArray.length());
                
                ((CCApplication)getActivity().getApplication())
                        .insuranceDetail = insuranceDetailArray;
                // Prints the saved string to standard output.
                System.out.println(insuranceDetailArray);
                
                getActivity().finish();
			}
		});
    }
    
    /**
     * Rebuilds the fee list from the "insuranceDetail" extra by splitting on "&" into entries and
     * each entry on ":" into name and fee, which reverses the save format. A fee of "0" leaves its
     * field empty, so untouched types show blank instead of zero. For example, "A:950&B:0&…" puts
     * 950 in the first field and leaves the second empty. The extra is read again here, so the
     * method does not depend on the field assigned earlier.
     */
    private void initEditDetailInsurance() {
        editInsuranceDetail = getActivity().getIntent().getStringExtra("insuranceDetail");
        insuranceFee = new ArrayList<String>();
        insuranceName = new ArrayList<String>();
        if (editInsuranceDetail != null && editInsuranceDetail.length() > 0) {
            // An empty or missing detail string skips parsing, and insuranceFee stays empty, so
            // the size check below leaves every field untouched.
            String[] editInsuranceArray = editInsuranceDetail.split("&");
            for (int i = 0; i < editInsuranceArray.length; i++) {
                String[] editItem = editInsuranceArray[i].split(":");
                insuranceName.add(editItem[0]);
                if (editItem[1] != null) {
                    System.out.println(editItem[0]);
                    System.out.println(editItem[1]);
                    insuranceFee.add(editItem[1]);
                }
            }
        }
        
        // Fee index i goes to the field at the same position, mirroring the order used when
        // saving.
        if (insuranceFee != null && insuranceFee.size() > 0) {
            if (insuranceFee.get(0) != null 
                    && !insuranceFee.get(0).equals("0")) {
                etInsuranceFirst.setText(insuranceFee.get(0));
            }
            if (insuranceFee.get(1) != null 
                    && !insuranceFee.get(1).equals("0")) {
                etInsuranceSecond.setText(insuranceFee.get(1));
            }
            if (insuranceFee.get(2) != null 
                    && !insuranceFee.get(2).equals("0")) {
                etInsuranceThird.setText(insuranceFee.get(2));
            }
            if (insuranceFee.get(3) != null && !insuranceFee.get(3).equals("0")) {
                etInsuranceFourth.setText(insuranceFee.get(3));
            }
            if (insuranceFee.get(4) != null && !insuranceFee.get(4).equals("0")) {
                etInsuranceFifth.setText(insuranceFee.get(4));
            }
            if (insuranceFee.get(5) != null && !insuranceFee.get(5).equals("0")) {
                etInsuranceSixth.setText(insuranceFee.get(5));
            }
            if (insuranceFee.get(6) != null && !insuranceFee.get(6).equals("0")) {
                etInsuranceSeventh.setText(insuranceFee.get(6));
            }
            if (insuranceFee.get(7) != null && !insuranceFee.get(7).equals("0")) {
                etInsuranceEighth.setText(insuranceFee.get(7));
            }
            if (insuranceFee.get(8) != null && !insuranceFee.get(8).equals("0")) {
                etInsuranceNineth.setText(insuranceFee.get(8));
            }
            if (insuranceFee.get(9) != null && !insuranceFee.get(9).equals("0")) {
                etInsuranceTenth.setText(insuranceFee.get(9));
            }
        }
        
    }

    /**
     * Parses the embedded JSON literal into insuranceList. If a JSONException occurs, it is only
     * printed, and the list keeps whatever entries were added before the failure.
     */
    private void initInsuranceList() {
        insuranceList = new ArrayList<String>();
        JSONArray insuranceArray;
        try {
            insuranceArray = new JSONObject(insuranceItems).getJSONArray("values");

            for (int i = 0; i < insuranceArray.length(); i++) {
                insuranceList.add(insuranceArray.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Starts the analytics page timer under a fixed page name; it pairs with onUnSelected, which
	 * ends it under the same name.
	 */
	public void onSelected() {
        MobclickAgent.onPageStart("DetailInsuranceFragment");
    }
    
    public void onUnSelected() {
        MobclickAgent.onPageEnd("DetailInsuranceFragment");
    }
    
	/**
	 * Inflates with attachToRoot false, because the fragment framework attaches the returned view
	 * to the container itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_insurance, container, false);
	}
	
	/**
	 * Only defers to the superclass; no view-level cleanup is done here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Only defers to the superclass; the fields are not refreshed on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
    
}

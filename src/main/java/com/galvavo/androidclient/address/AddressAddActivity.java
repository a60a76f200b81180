/*
 * Form screen that both adds a new address and edits an existing one, choosing the mode from
 * whether a "data" extra arrived. In edit mode the fields are filled from that extra; in add mode
 * the region label is filled from a one-off location lookup. In either mode the user can pick a
 * region in PickAddressCityActivity, whose result arrives in onActivityResult. Saving validates
 * the fields, posts them to the add or edit endpoint, and finishes the screen on success.
 */
package com.galvavo.androidclient.address;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.address.city.PickAddressCityActivity;
import com.galvavo.androidclient.bean.AddressListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.widget.GpsLocation;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Map;

public class AddressAddActivity extends UIActivity {

    /**
     * Set only in setup when the "data" extra is present. The save listener reads it at click
     * time, so it sees the final value even though the listener is attached first.
     */
    private boolean isEditMode = false;

    private TextView addresscontent;
    private EditText addressPerson;
    private EditText addressPhone;
    private EditText addressDetail;
    private SwitchButton addressDefault;

    private View addressSave;
    private View selectcityLayout;

    /**
     * The address being edited, or null in add mode; its address_id is sent with an edit.
     */
    private AddressListBean.Data edtData;

    @Override
    public int getContentViewId() {
        return R.layout.activity_address_add;
    }

    @Override
    public void findviews() {
        selectcityLayout = this.findViewById(R.id.selectcityLayout);
        addressPerson = (EditText) this.findViewById(R.id.addressPerson);
        addressPhone = (EditText) this.findViewById(R.id.addressPhone);
        addressDetail = (EditText) this.findViewById(R.id.addressDetail);
        addressDefault = (SwitchButton) this.findViewById(R.id.addressDefault);
        addressSave = this.findViewById(R.id.addressSave);



        addresscontent = (TextView) this.findViewById(R.id.addresscontent);
    }

    @Override
    public void setup() {

        selectcityLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addAddressIntent = new Intent();
                addAddressIntent.setClass(AddressAddActivity.this, PickAddressCityActivity.class);
                // 119: request code for picking a city
                startActivityForResult(addAddressIntent, 119);
            }
        });


        addressSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String user_id = DataRequest.getRequestUserid();
                // Checks run in order: person, phone and detail must be non-empty, the phone must
                // then pass CommonUtils.isMobileNumber, and a region must be present. Each failure
                // shows a message and sends nothing.
                if (!TextUtils.isEmpty(addressPerson.getText()) && !TextUtils.isEmpty(addressPhone.getText()) && !TextUtils.isEmpty(addressDetail.getText())) {
                    if (CommonUtils.isMobileNumber("" + addressPhone.getText())) {
                        // The region comes from the on-screen label, which holds the located city,
                        // the picked city or the edited address's saved region.
                        final String addressCity = addresscontent.getText().toString();
                        if (TextUtils.isEmpty(addressCity)) {
                            showInfoMsg("请选择地区");
                            return;
                        }
                        Map<String, String> partPostData;
                        partPostData = DataRequest.getEmptyRequestMap();
                        partPostData.put("user_id", user_id);
                        partPostData.put("receiving_name", "" + addressPerson.getText());
                        partPostData.put("receiving_mobile", "" + addressPhone.getText());
                        partPostData.put("receiving_address", addressCity);
                        partPostData.put("receiving_details", "" + addressDetail.getText());
                        // The switch maps to "1" or "0", the same values AddressAdapter reads from
                        // selected_flag.
                        partPostData.put("selected_flag", addressDefault.isChecked() ? "1" : "0");

                        if (!isEditMode) {
                            new RequestController<String>(AddressAddActivity.this, String.class) {
                                @Override
                                public void onSuccess(String object) {
                                    showInfoMsg("添加地址成功");
                                    AddressAddActivity.this.finish();
                                }

                                @Override
                                public void onFail(SLError error) {
                                    showInfoMsg(error.getError_msg());
                                }
                            }.executeStringRequest(DataRequest.getRequestUrl("address/add"), 0, partPostData);
                        } else {
                            // An edit sends the same fields plus address_id; the "" concatenation
                            // turns the id into text whatever its type.
                            partPostData.put("address_id", edtData.getAddress_id()+"");
                            new RequestController<String>(AddressAddActivity.this, String.class) {
                                @Override
                                public void onSuccess(String object) {
                                    showInfoMsg("更新地址成功");
                                    AddressAddActivity.this.finish();
                                }

                                @Override
                                public void onFail(SLError error) {
                                    showInfoMsg(error.getError_msg());
                                }
                            }.executeStringRequest(DataRequest.getRequestUrl("address/editAddress"), 0, partPostData);
                        }


                    } else {
                        showInfoMsg("请填写正确的手机号码");
                        return;
                    }
                } else {
                    showInfoMsg("提交内容请填写完整");
                    return;
                }
            }
        });
        // The presence of the extra alone decides edit mode.
        edtData = (AddressListBean.Data) getIntent().getSerializableExtra("data");
        if (edtData!=null) {
            isEditMode = true;
            ((TextView) this.findViewById(R.id.title_bar_text)).setText("地址编辑");

            addresscontent.setText(edtData.getReceiving_address());
            addressPerson.setText(edtData.getReceiving_name());
            addressPhone.setText(edtData.getReceiving_mobile());
            addressDetail.setText(edtData.getReceiving_details());
            addressDefault = (SwitchButton) this.findViewById(R.id.addressDefault);
            addressDefault.setChecked("1".equals(edtData.getSelected_flag()));
        }

        // Only add mode looks up the location, so an edited address keeps its saved region. On
        // failure a toast is shown and the label stays as it was.
        if (!isEditMode) {
            new GpsLocation(this, new GpsLocation.GpsLocationCallBack() {
                @Override
                public void callBack(AMapLocation aMapLocation) {
                    addresscontent.setText(aMapLocation.getCity());
                }

                @Override
                public void onFail() {
                    Toast.makeText(AddressAddActivity.this, "获取位置失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void request() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this request code is handled. A cancelled pick leaves the
        // label unchanged, and a null intent is skipped.
        if (resultCode == Activity.RESULT_OK && requestCode == 119) {
            if (data!=null)
            addresscontent.setText(data.getStringExtra("city"));
        }
    }
}

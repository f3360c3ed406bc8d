package com.beltador.carcarnet.activity.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.data.ContactEntry;
import com.beltador.carcarnet.net.CookieJsonRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits the watch's contacts in eight fixed name/number slots.
 */
public class WatchMailListEditActivity extends VVCmdBaseActivity {
    private EditText nameField1;
    private EditText nameField2;
    private EditText nameField3;
    private EditText nameField4;
    private EditText nameField5;
    private EditText nameField6;
    private EditText nameField7;
    private EditText nameField8;
    private EditText numberField1;
    private EditText numberField2;
    private EditText numberField3;
    private EditText numberField4;
    private EditText numberField5;
    private EditText numberField6;
    private EditText numberField7;
    private EditText numberField8;

    /**
     * Server contacts in slot order; only the first eight are ever shown.
     */
    ArrayList contacts = new ArrayList();

    /**
     * Fills slots in list order. With fewer than eight contacts, the remaining fields keep their
     * current text and are not cleared. Entries past the eighth are ignored.
     */
    final void onContactsLoaded() {
        dismissProgress();
        showCmdResult("");
        if (contacts.size() > 0) {
            nameField1.setText(((ContactEntry) contacts.get(0)).name);
            numberField1.setText(((ContactEntry) contacts.get(0)).phone);
        }
        if (contacts.size() > 1) {
            nameField2.setText(((ContactEntry) contacts.get(1)).name);
            numberField2.setText(((ContactEntry) contacts.get(1)).phone);
        }
        if (contacts.size() > 2) {
            nameField3.setText(((ContactEntry) contacts.get(2)).name);
            numberField3.setText(((ContactEntry) contacts.get(2)).phone);
        }
        if (contacts.size() > 3) {
            nameField4.setText(((ContactEntry) contacts.get(3)).name);
            numberField4.setText(((ContactEntry) contacts.get(3)).phone);
        }
        if (contacts.size() > 4) {
            nameField5.setText(((ContactEntry) contacts.get(4)).name);
            numberField5.setText(((ContactEntry) contacts.get(4)).phone);
        }
        if (contacts.size() > 5) {
            nameField6.setText(((ContactEntry) contacts.get(5)).name);
            numberField6.setText(((ContactEntry) contacts.get(5)).phone);
        }
        if (contacts.size() > 6) {
            nameField7.setText(((ContactEntry) contacts.get(6)).name);
            numberField7.setText(((ContactEntry) contacts.get(6)).phone);
        }
        if (contacts.size() > 7) {
            nameField8.setText(((ContactEntry) contacts.get(7)).name);
            numberField8.setText(((ContactEntry) contacts.get(7)).phone);
        }
    }

    final void showContactsError() {
        dismissProgress();
        showCmdResult("获取联系人信息失败");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_watchcontactslist);
    }

    @Override
    protected void attachListeners() {
    }

    @Override
    protected void initExtraViews() {
        titleView.setText("编辑手表联系人");

        nameField1 = (EditText) findViewById(R.id.et_firstname);
        nameField2 = (EditText) findViewById(R.id.et_secondname);
        nameField3 = (EditText) findViewById(R.id.et_thirdname);
        nameField4 = (EditText) findViewById(R.id.et_fourname);
        nameField5 = (EditText) findViewById(R.id.et_fivename);
        nameField6 = (EditText) findViewById(R.id.et_sixname);
        nameField7 = (EditText) findViewById(R.id.et_sevenname);
        nameField8 = (EditText) findViewById(R.id.et_eightname);
        
        numberField1 = (EditText) findViewById(R.id.et_firstnumber);
        numberField2 = (EditText) findViewById(R.id.et_secondnumber);
        numberField3 = (EditText) findViewById(R.id.et_thirdnumber);
        numberField4 = (EditText) findViewById(R.id.et_fournumber);
        numberField5 = (EditText) findViewById(R.id.et_fivenumber);
        numberField6 = (EditText) findViewById(R.id.et_sixnumber);
        numberField7 = (EditText) findViewById(R.id.et_sevennumber);
        numberField8 = (EditText) findViewById(R.id.et_eightnumber);
    }

    @Override
    protected void onCommandFinished() {
    }

    /**
     * The fetched contacts are shown by onContactsLoaded; showContactsError dismisses the same
     * progress dialog on failure.
     */
    public void requestContacts() {
        showProgress("正在查询联系人信息");
        String url = commandBuilder.getContactsUrl(deviceId);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, 
            new WatchMailListEditResponseListener(this), new WatchMailListEditErrorListener(this)));
    }

    /**
     * Reads all eight slots and builds one NAMED_CONTACTS command. Empty slots are still sent as
     * entries with an empty name and phone, so the array always has eight entries in field order.
     */
    public void saveContacts() {
        String name1 = nameField1.getText().toString();
        String number1 = numberField1.getText().toString();

        String name2 = nameField2.getText().toString();
        String number2 = numberField2.getText().toString();

        String name3 = nameField3.getText().toString();
        String number3 = numberField3.getText().toString();

        String name4 = nameField4.getText().toString();
        String number4 = numberField4.getText().toString();

        String name5 = nameField5.getText().toString();
        String number5 = numberField5.getText().toString();

        String name6 = nameField6.getText().toString();
        String number6 = numberField6.getText().toString();

        String name7 = nameField7.getText().toString();
        String number7 = numberField7.getText().toString();

        String name8 = nameField8.getText().toString();
        String number8 = numberField8.getText().toString();

        // length() counts UTF-16 units, so four Chinese characters pass and five do not. When any
        // name is too long, nothing is sent.
        if (name1.length() > 4 || name2.length() > 4 || name3.length() > 4 
            || name4.length() > 4 || name5.length() > 4 || name6.length() > 4 
            || name7.length() > 4 || name8.length() > 4) {
            showToast("联系人姓名长度不能超过4个字符");
        } else {
            String parameter = "";
            try {
                JSONArray contactsArray = new JSONArray();
    
                // Only names are URL-encoded as UTF-8; phones go in as typed. For example, "张三"
                // becomes "%E5%BC%A0%E4%B8%89", and a space becomes "+".
                String encodedName1 = URLEncoder.encode(name1, "UTF-8");
                JSONObject contact1 = new JSONObject();
                contact1.put("name", encodedName1);
                contact1.put("phone", number1);
                contactsArray.put(contact1);
    
                String encodedName2 = URLEncoder.encode(name2, "UTF-8");
                JSONObject contact2 = new JSONObject();
                contact2.put("name", encodedName2);
                contact2.put("phone", number2);
                contactsArray.put(contact2);
    
                String encodedName3 = URLEncoder.encode(name3, "UTF-8");
                JSONObject contact3 = new JSONObject();
                contact3.put("name", encodedName3);
                contact3.put("phone", number3);
                contactsArray.put(contact3);
    
                String encodedName4 = URLEncoder.encode(name4, "UTF-8");
                JSONObject contact4 = new JSONObject();
                contact4.put("name", encodedName4);
                contact4.put("phone", number4);
                contactsArray.put(contact4);
    
                String encodedName5 = URLEncoder.encode(name5, "UTF-8");
                JSONObject contact5 = new JSONObject();
                contact5.put("name", encodedName5);
                contact5.put("phone", number5);
                contactsArray.put(contact5);
    
                String encodedName6 = URLEncoder.encode(name6, "UTF-8");
                JSONObject contact6 = new JSONObject();
                contact6.put("name", encodedName6);
                contact6.put("phone", number6);
                contactsArray.put(contact6);
    
                String encodedName7 = URLEncoder.encode(name7, "UTF-8");
                JSONObject contact7 = new JSONObject();
                contact7.put("name", encodedName7);
                contact7.put("phone", number7);
                contactsArray.put(contact7);
    
                String encodedName8 = URLEncoder.encode(name8, "UTF-8");
                JSONObject contact8 = new JSONObject();
                contact8.put("name", encodedName8);
                contact8.put("phone", number8);
                contactsArray.put(contact8);
                // Produces &param=[{"name":...,"phone":...}, ...] with the eight slots in order.
                parameter = "&param=" + contactsArray.toString();
            } catch (Exception ex) {
            }
            sendCommandWithProgress("NAMED_CONTACTS", parameter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relLeft: {
                finishSelf();
                break;
            }
            case R.id.relRight: {
                saveContacts();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Contacts are fetched as soon as the screen is created.
        super.onCreate(savedInstanceState);
        requestContacts();
    }
}

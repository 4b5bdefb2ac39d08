/*
 * Background step that runs after the user agrees to contact access and produces the JSON string
 * for the original dispatcher callback. If the table already has rows, it answers from that cache
 * with errno 0 and the requested page. Otherwise it reads the device contacts and collects each
 * distinct phone number, cut to its last 11 characters, mapped to the first name seen for it. It
 * then asks the server about these numbers through the owner's fetchContactsFromServer and passes
 * the reply to parseFriendList, which stores the rows and returns the page. A null result becomes
 * a 400 error in onPostExecute.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.AsyncTask;

import com.garvotor.outsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendListTask extends AsyncTask {
    final InviteResultCallback parent;

    FriendListTask(InviteResultCallback parent) {
        super();
        this.parent = parent;
    }

    private String buildContactsResult() {
        JSONObject localContactsObj;
        JSONArray contentJson = null;
        boolean hasContacts = false;

        try {
            hasContacts = FriendsContactsAction.dbHelper.hasContacts();
            if (hasContacts) { // have contacts
                localContactsObj = new JSONObject();
                try {
                    localContactsObj.put("errno", 0);
                    localContactsObj.put("errmsg", "ok");
                    // The page comes from the "start" and "count" extras that the owning action
                    // saved when it started.
                    localContactsObj.put("data", FriendsContactsAction.dbHelper
                            .queryContacts(parent.task.owner.startIndex,
                                    parent.task.owner.count));
                } catch (JSONException e) {
                    // whatever was put so far is still returned
                }
                return localContactsObj.toString();
            }

            JSONObject contactsObj = SdkUtils
                    .readContacts(parent.task.owner.context);
            Map contactMap = new HashMap();
            if (contactsObj != null) {
                // Each element of "content" must have a "phone" array; a missing key throws, which
                // is caught below and gives a null result.
                contentJson = contactsObj.getJSONArray("content");
                JSONArray phoneArray = new JSONArray();
                for (int i = 0; i < contentJson.length(); i++) {
                    String phone;
                    JSONObject contactJson = (JSONObject) contentJson
                            .get(i);
                    JSONArray phones = contactJson
                            .getJSONArray("phone");
                    String name = contactJson.optString("name");
                    for (int j = 0; j < phones.length(); j++) {
                        phone = phones.getString(j);
                        // only the last 11 digits identify a number
                        if (phone.length() > 11)
                            phone = phone.substring(phone.length() - 11,
                                    phone.length());
                        // The first name seen wins: if two contacts share a number, only the first
                        // name is kept and the number is sent to the server once.
                        if (!contactMap.containsKey(phone)) {
                            contactMap.put(phone, name);
                            phoneArray.put(phone);
                        }
                    }
                }

                String jsonResult = parent.task.owner
                        .fetchContactsFromServer(phoneArray);
                return parent.task.owner.parseFriendList(jsonResult,
                        contactMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when readContacts returns null or when any step throws.
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildContactsResult();
    }

    @Override
    protected void onPostExecute(Object content) {

        String contactsContent = (String) content;
        String result;
        // With no callback, the result is dropped.
        if (parent.task.callback != null)
            if (contactsContent == null) {
                result = SdkUtils.errorJson(400, "http request exception");
                LogUtil.d("Plugin.getContactsContentWithQid",
                        (new StringBuilder(
                                "getContactsContentWithQid result is "))
                                .append(result).toString());
                parent.task.callback.onFinished(result);
            } else {
                LogUtil.d("Plugin.getContactsContentWithQid",
                        (new StringBuilder(
                                "getContactsContentWithQid result is "))
                                .append(contactsContent).toString());
                parent.task.callback.onFinished(contactsContent);
            }

    }

}

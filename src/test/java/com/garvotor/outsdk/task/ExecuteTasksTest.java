package com.garvotor.outsdk.task;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.garvotor.insdk.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The execute codes without a screen: self check (12), SDK info (13), anti-addiction query (11). */
@RunWith(RobolectricTestRunner.class)
public class ExecuteTasksTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void selfCheckPassesOnTheExampleHost() throws Exception {
        JSONObject result = new JSONObject(Host.execute(12, null));
        assertEquals("0", result.getString("error_code"));
    }

    @Test
    public void selfCheckReportsAMissingPermissionAndMetaData() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.garvotor.insdk", 4096 | 1 | 128);
        List<String> permissions = new ArrayList<String>(Arrays.asList(info.requestedPermissions));
        permissions.remove("android.permission.WAKE_LOCK");
        info.requestedPermissions = permissions.toArray(new String[0]);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        JSONObject result = new JSONObject(Host.execute(12, null));
        assertEquals("1", result.getString("error_code"));
        assertTrue(result.getString("error_msg"), result.getString("error_msg").contains("WAKE_LOCK"));

        info.requestedPermissions = null;
        info.applicationInfo.metaData.remove("QIHOO_SDK_CHANNEL");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        result = new JSONObject(Host.execute(12, null));
        assertEquals("1", result.getString("error_code"));
    }

    @Test
    public void sdkInfoGivesVersionNameAndCode() throws Exception {
        JSONObject content = new JSONObject(Host.execute(13, null)).getJSONObject("content");
        assertEquals("0.7.5", content.getString("ver_name"));
        assertEquals(151, content.getInt("ver_code"));
    }

    @Test
    public void antiAddictionQueryAnswersForTheQid() throws Exception {
        Intent extras = new Intent().putExtra("qihoo_user_id", "1234").putExtra("access_token", "token1");
        String answer = Host.execute(11, extras);
        JSONObject ret = new JSONObject(answer).getJSONObject("content").getJSONArray("ret").getJSONObject(0);
        assertEquals("1234", ret.getString("qid"));
        assertEquals("0", ret.getString("status"));
    }
}

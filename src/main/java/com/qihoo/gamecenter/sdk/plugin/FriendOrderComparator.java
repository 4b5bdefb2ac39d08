package com.qihoo.gamecenter.sdk.plugin;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;

final class FriendOrderComparator implements Comparator<JSONObject>
{
	final InviteListManager manager;

	FriendOrderComparator(InviteListManager manager) {
		this.manager = manager;
	}

	public final int compare(JSONObject o1, JSONObject o2)
	{
		int ret = 0;
		String str1 = o1.optString("otherfriend", null);
		String str2 = o2.optString("otherfriend", null);
		if (str1 == null) {
			ret = (str2 == null) ? 0 : 1;
		} else if (str2 == null) {
			ret = -1;
		} else if (str1.equals(str2)) {
			String nick1 = o1.optString("nick", "");
			String nick2 = o2.optString("nick", "");
			Collator c = Collator.getInstance(Locale.CHINA);
			ret = c.compare(nick1, nick2);
		} else {
			ret = str2.compareTo(str1);
		}
		return ret;
	}
}

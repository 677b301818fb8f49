/*
 * Stand-in for sharing and licences on the cloud's side behind the native library, and for the payment site's
 * token service: friends' accounts checked by name (CheckClientAccountID); a camera's sharing, on or off with its
 * list of friends and their permission masks (Get/SetSourceSharingSetting); the notices that offer a shared camera
 * to a friend, who accepts it into the account's list or ignores it (SetSharingNoticeData; the notices are read by
 * StandInCloud.GetSharingNoticeData); the licence server, which refuses every query, so no camera has an active
 * licence (GetLicenseInformation), and every change to a subscription (SetPayment); and subscribe.php on the HTTP
 * stand-in, the payment site opening a checkout for a plan it sells ("paymentSite" in stubs/cloud.json: per
 * currency the price of licence type 1 or 2, per month M or year Y) and handing its token, a checkout that is
 * never completed, so no licence is ever paid.
 * A camera's sharing is kept in its "sharing" ({"on": true, "friends": [{"account": "bob", "permission": 1}]});
 * until it is first set, its friends are the accounts the data shows it shared with ("shared") or offered to
 * ("notices"). Sharing on offers the camera to each friend who has not got it (a notice from the owner); sharing
 * off, or a friend taken off the list, withdraws it from the friend's list and notices.
 */
package com.mitato.stub;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSharingNoticeReturnData;
import com.mitato.cloud.object.CloudSourceSharingSetting;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInSharing {
	private final StandInCloud m_Cloud;
	private final JSONObject m_Data;
	/** The payment site's checkouts opened so far (each gets its own token). */
	private final AtomicLong m_Checkouts = new AtomicLong();

	StandInSharing(StandInCloud cloud, JSONObject data) {
		m_Cloud = cloud;
		m_Data = data;
		StandInCloud.Serve("/subscribe.php", (q, b) -> Subscribe(q));
	}

	// ---- friends and sharing

	/** 1 an account of that name exists, -2 (illegal client) none does. */
	public long CheckClientAccountID(CloudClientAndroid client, String szFriend) {
		if (m_Cloud.SessionAccount(client) == null)
			return 0;
		return m_Cloud.Reply(k -> client.FireOnReturnCheckClientAccountID(k, m_Cloud.Account(szFriend) != null ? 1 : -2));
	}

	/** The camera's sharing for its owner (-1 for any other account). */
	public long GetSourceSharingSetting(CloudClientAndroid client, long nCloudID) {
		String szUser = User(client);
		if (szUser == null)
			return 0;
		return m_Cloud.Reply(k -> {
			if (!szUser.equals(m_Cloud.Owner(nCloudID))) {
				client.FireOnReturnGetSourceSharingSetting(k, -1, false, null);
				return;
			}
			JSONObject sharing = Sharing(nCloudID);
			JSONArray friends = sharing.optJSONArray("friends");
			List<CloudSourceSharingSetting> list = new ArrayList<>();
			for (int i = 0; i < friends.length(); i++)
				list.add(new CloudSourceSharingSetting(friends.optJSONObject(i).optString("account"), friends.optJSONObject(i).optLong("permission")));
			client.FireOnReturnGetSourceSharingSetting(k, 1, sharing.optBoolean("on"), list.isEmpty() ? null : list.toArray(new CloudSourceSharingSetting[0]));
		});
	}

	/** The owner sets the camera's sharing: 1, -1 not the owner, -2 a friend with no account. */
	public long SetSourceSharingSetting(CloudClientAndroid client, long nCloudID, boolean bOn, CloudSourceSharingSetting[] list) {
		String szUser = User(client);
		if (szUser == null)
			return 0;
		return m_Cloud.Reply(k -> client.FireOnReturnSetSourceSharingSetting(k, SetSharing(szUser, nCloudID, bOn, list)));
	}

	private synchronized int SetSharing(String szOwner, long nCloudID, boolean bOn, CloudSourceSharingSetting[] list) {
		if (!szOwner.equals(m_Cloud.Owner(nCloudID)))
			return -1;
		String szHexID = StandInCloud.HexID(nCloudID);
		JSONArray friends = new JSONArray();
		for (CloudSourceSharingSetting setting : list) {
			if (m_Cloud.Account(setting.m_szFriendAccountID) == null || setting.m_szFriendAccountID.equals(szOwner))
				return -2;
			friends.put(Friend(setting.m_szFriendAccountID, setting.m_nPermissionMask));
		}
		for (String szName : StandInCloud.Keys(m_Data.optJSONObject("accounts"))) {
			JSONObject account = m_Cloud.Account(szName), shared = Shared(account);
			long nPermission = Permission(friends, szName);
			if (!bOn || nPermission < 0) {
				shared.remove(szHexID);
				DropNotice(account, szHexID);
			} else if (shared.has(szHexID))
				StandInCloud.Put(shared, szHexID, nPermission);
			else if (!HasNotice(account, szHexID)) {
				JSONObject notice = new JSONObject();
				StandInCloud.Put(notice, "from", szOwner);
				StandInCloud.Put(notice, "camera", szHexID);
				if (!account.has("notices"))
					StandInCloud.Put(account, "notices", new JSONArray());
				account.optJSONArray("notices").put(notice);
			}
		}
		JSONObject sharing = new JSONObject();
		StandInCloud.Put(sharing, "on", bOn);
		StandInCloud.Put(sharing, "friends", friends);
		StandInCloud.Put(m_Cloud.Camera(nCloudID), "sharing", sharing);
		return 1;
	}

	/** The account answers notices: an accepted camera joins its list with the permission its owner gave; an ignored one leaves the owner's list of friends. 1, or -1 (no such notice). */
	public long SetSharingNoticeData(CloudClientAndroid client, CloudSharingNoticeReturnData[] answers) {
		String szUser = User(client);
		if (szUser == null)
			return 0;
		return m_Cloud.Reply(k -> client.FireOnReturnSetSharingNoticeData(k, AnswerNotices(szUser, answers)));
	}

	private synchronized int AnswerNotices(String szUser, CloudSharingNoticeReturnData[] answers) {
		JSONObject account = m_Cloud.Account(szUser);
		for (CloudSharingNoticeReturnData answer : answers) {
			String szHexID = StandInCloud.HexID(answer.m_nSourceCloudID);
			if (!HasNotice(account, szHexID))
				return -1;
			JSONArray friends = Sharing(answer.m_nSourceCloudID).optJSONArray("friends");
			DropNotice(account, szHexID);
			if (answer.m_bDecision)
				StandInCloud.Put(Shared(account), szHexID, Math.max(Permission(friends, szUser), 1));
			else
				for (int i = friends.length() - 1; i >= 0; i--)
					if (friends.optJSONObject(i).optString("account").equals(szUser))
						friends.remove(i);
		}
		return 1;
	}

	/** The camera's "sharing"; made from the accounts the data shows it shared with or offered to when the camera has none yet. */
	private synchronized JSONObject Sharing(long nCloudID) {
		JSONObject camera = m_Cloud.Camera(nCloudID);
		if (!camera.has("sharing")) {
			String szHexID = StandInCloud.HexID(nCloudID);
			JSONArray friends = new JSONArray();
			for (String szName : StandInCloud.Keys(m_Data.optJSONObject("accounts"))) {
				JSONObject account = m_Cloud.Account(szName);
				if (Shared(account).has(szHexID))
					friends.put(Friend(szName, Shared(account).optLong(szHexID)));
				else if (HasNotice(account, szHexID))
					friends.put(Friend(szName, 1));
			}
			JSONObject sharing = new JSONObject();
			StandInCloud.Put(sharing, "on", true);
			StandInCloud.Put(sharing, "friends", friends);
			StandInCloud.Put(camera, "sharing", sharing);
		}
		return camera.optJSONObject("sharing");
	}

	private String User(CloudClientAndroid client) {
		JSONObject account = m_Cloud.SessionAccount(client);
		for (String szName : account == null ? new ArrayList<String>() : StandInCloud.Keys(m_Data.optJSONObject("accounts")))
			if (m_Cloud.Account(szName) == account)
				return szName;
		return null;
	}

	private static JSONObject Friend(String szAccount, long nPermission) {
		JSONObject friend = new JSONObject();
		StandInCloud.Put(friend, "account", szAccount);
		StandInCloud.Put(friend, "permission", nPermission);
		return friend;
	}

	/** The friend's permission mask in the list, or -1 when not in it. */
	private static long Permission(JSONArray friends, String szAccount) {
		for (int i = 0; i < friends.length(); i++)
			if (friends.optJSONObject(i).optString("account").equals(szAccount))
				return friends.optJSONObject(i).optLong("permission");
		return -1;
	}

	private static JSONObject Shared(JSONObject account) {
		if (!account.has("shared"))
			StandInCloud.Put(account, "shared", new JSONObject());
		return account.optJSONObject("shared");
	}

	private static boolean HasNotice(JSONObject account, String szHexID) {
		JSONArray notices = account.optJSONArray("notices");
		for (int i = 0; notices != null && i < notices.length(); i++)
			if (notices.optJSONObject(i).optString("camera").equals(szHexID))
				return true;
		return false;
	}

	private static void DropNotice(JSONObject account, String szHexID) {
		JSONArray notices = account.optJSONArray("notices");
		for (int i = notices == null ? -1 : notices.length() - 1; i >= 0; i--)
			if (notices.optJSONObject(i).optString("camera").equals(szHexID))
				notices.remove(i);
	}

	// ---- licences and payment

	/** The licence server refuses every query: no licence at all (the app then holds none for any camera). */
	public long GetLicenseInformation(CloudClientAndroid client, long[] cloudIDs) {
		if (m_Cloud.SessionAccount(client) == null)
			return 0;
		return m_Cloud.Reply(k -> client.FireOnReturnGetLicenseInformation(k, -1, 0, 0, 0, null));
	}

	/** A change to a camera's subscription (8: cancel): refused, there is no subscription. */
	public long SetPayment(CloudClientAndroid client, long nCloudID, int nPayment) {
		if (m_Cloud.SessionAccount(client) == null)
			return 0;
		return m_Cloud.Reply(k -> client.FireOnReturnSetPayment(k, -1));
	}

	/**
	 * subscribe.php?LOCALECODE=..&AMT=..&CURRENCYCODE=..&CUSTOM=..&DESCRIPTION=..: the site opens a checkout and
	 * answers its token (21 characters) when the amount is its price of the plan that CUSTOM names
	 * ("camera-cloudID-M|Y-account-type-deviceID-language-server") and the account owns that camera; null (refused)
	 * otherwise. The checkout is never completed.
	 */
	private String Subscribe(String szQuery) {
		String[] f = Subscription(StandInFirmware.Param(szQuery, "CUSTOM")).split("-");
		int n = f.length;
		JSONObject prices = m_Data.optJSONObject("paymentSite").optJSONObject(StandInFirmware.Param(szQuery, "CURRENCYCODE"));
		if (n < 8 || !f[n - 7].matches("\\d{1,15}") || prices == null || !prices.optString(f[n - 4] + f[n - 6]).equals(StandInFirmware.Param(szQuery, "AMT")))
			return null;
		long nCloudID = Long.parseLong(f[n - 7]);
		if (!f[n - 5].equals(m_Cloud.Owner(nCloudID)) || !f[n - 3].equals(StandInCloud.HexID(nCloudID)))
			return null;
		return String.format("EC-%018X", m_Checkouts.incrementAndGet());
	}

	/** CUSTOM: the subscription in Base64, each pair of characters swapped (an odd last one stays). */
	private static String Subscription(String szCustom) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < szCustom.length(); i += 2)
			sb.append(szCustom.charAt(i + 1)).append(szCustom.charAt(i));
		if (szCustom.length() % 2 == 1)
			sb.append(szCustom.charAt(szCustom.length() - 1));
		try {
			return new String(Base64.getDecoder().decode(sb.toString()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}

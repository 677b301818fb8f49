/*
 * Stand-in for the cloud behind the native client library, and for its web service: one plain in-memory cloud
 * (servers, accounts, cameras, demo codes) loaded from the data file stubs/cloud.json, the sessions of the
 * clients logged in, and a small HTTP server on 127.0.0.1 and the cloud's address for the web service's CGIs. ShadowCloudClient hands it
 * the native calls; each request returns its key at once and its answer comes later on another thread, once the
 * caller waits for it.
 */
package com.mitato.stub;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEventUserMultipleLogin;
import com.mitato.cloud.object.CloudSharingNoticeData;
import com.mitato.cloud.object.CloudSourceInformation;
import com.mitato.cloud.object.CloudSourceUserData;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class StandInCloud {
	public static final String DATA_FILE = "stubs/cloud.json";
	/** The HTTP stand-in's port: the one the code's URLs name (cloud.example:8080) and the web service's. */
	public static final int HTTP_PORT = 8080;

	private static StandInCloud s_Cloud;
	/** The addresses the HTTP stand-in answers at: this machine's and the cloud's (its server names, in stubs/hosts). */
	private static final String[] HTTP_ADDRESSES = { "127.0.0.1", "cloud.example" };
	private static final List<HttpServer> s_Servers = new ArrayList<>();
	private static final AtomicLong s_Key = new AtomicLong();
	private static final ThreadLocal<Headers> s_RequestHeaders = new ThreadLocal<>();

	/** A CGI of the HTTP stand-in: the answer to a request's query and body, text or bytes (null: an error status, the device does not answer; REFUSED: 401). */
	public interface Cgi {
		Object answer(String szQuery, String szBody);
	}

	/** A CGI's answer when the device refuses the request's credentials (status 401). */
	public static final Object REFUSED = new Object();

	private final Object m_App;
	private final JSONObject m_Data;
	/** The clients logged in, and the account each logged in as. */
	private final Map<CloudClientAndroid, String> m_Sessions = new ConcurrentHashMap<>();
	/** Firmware: the cloud's upgrades, the firmware site and the cameras' CGIs. */
	public final StandInFirmware m_Firmware;
	/** Home sensors: IO gateways, Zigbee gateways and their LAN CGIs. */
	public final StandInIot m_Iot;
	/** Cameras: list pictures, the account's camera list as the app sets it, the phone's LAN and the cameras' set-up CGIs. */
	public final StandInCameras m_Cameras;
	/** Sharing (friends, notices), the licence server and the payment site's subscribe.php. */
	public final StandInSharing m_Sharing;
	/** Events: the cameras' event logs, snapshots and clips, their download and removal, new events and their pushes. */
	public final StandInEvents m_Events;
	/** The cameras' settings pages. */
	public final StandInSettings m_Settings = new StandInSettings(this);
	/** The cameras' live side: view ports, streams, PTZ, relays, talk, siren. */
	public final StandInLive m_Live = new StandInLive(this);
	/** The cameras' IR remote and temperature. */
	public final StandInIR m_IR = new StandInIR(this);

	/** The cloud of this run; each test (a new Application) starts again from the data file. */
	public static synchronized StandInCloud Get() {
		Object app = RuntimeEnvironment.getApplication();
		if (s_Cloud == null || s_Cloud.m_App != app)
			s_Cloud = new StandInCloud(app);
		return s_Cloud;
	}

	private StandInCloud(Object app) {
		m_App = app;
		try {
			m_Data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
		Serve("/cgi-bin/getcloudserverlist.cgi", (q, b) -> String.join("|", Strings(m_Data, "servers")));
		Serve("/cgi-bin/CreateAccount.cgi", (q, b) -> String.valueOf(CreateAccount(b)));
		m_Firmware = new StandInFirmware(this, m_Data);
		m_Iot = new StandInIot(this, m_Data);
		m_Cameras = new StandInCameras(this, m_Data);
		m_Sharing = new StandInSharing(this, m_Data);
		m_Events = new StandInEvents(this, m_Data);
	}

	/** Whether this is the cloud of the running Application (a new one, the next test, ends it). */
	public boolean IsCurrent() {
		return s_Cloud == this;
	}

	/**
	 * Sends a request's answer about 50 ms later from another thread, as the native library does; returns the request's
	 * key. A cloud that has ended answers no more (a thread left from an earlier test waits on).
	 */
	public long Reply(LongConsumer answer) {
		long nKey = s_Key.incrementAndGet();
		Thread caller = Thread.currentThread();
		new Thread(() -> {
			try {
				Thread.sleep(50);
				// an answer over the network comes once the caller waits for it (one before it waits is lost): on a
				// busy machine the caller may not be waiting yet after 50 ms, so the answer waits for it, up to 2 s
				for (int i = 0; i < 40 && (caller.getState() == Thread.State.RUNNABLE || caller.getState() == Thread.State.BLOCKED); i++)
					Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			if (IsCurrent())
				answer.accept(nKey);
		}).start();
		return nKey;
	}

	/** Adds (or replaces) a CGI on the HTTP stand-in, which starts with the first one. */
	public static synchronized void Serve(String szPath, Cgi cgi) {
		for (String szAddress : s_Servers.isEmpty() ? HTTP_ADDRESSES : new String[0])
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(szAddress), HTTP_PORT), 0);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
				s_Servers.add(server);
			} catch (BindException e) {
				throw new IllegalStateException("HTTP stand-in: " + szAddress + ":" + HTTP_PORT + " is taken by another program; the start and the tests need it free", e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		for (HttpServer server : s_Servers)
			Serve(server, szPath, cgi);
	}

	private static void Serve(HttpServer server, String szPath, Cgi cgi) {
		try {
			server.removeContext(szPath);
		} catch (IllegalArgumentException e) {
		}
		server.createContext(szPath, exchange -> {
			String szBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			s_RequestHeaders.set(exchange.getRequestHeaders());
			Object reply = cgi.answer(exchange.getRequestURI().getRawQuery(), szBody);
			byte[] answer = reply == null || reply == REFUSED ? new byte[0] : reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply == null ? 503 : reply == REFUSED ? 401 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
	}

	/** A header of the request a CGI is answering. */
	public static String RequestHeader(String szName) {
		return s_RequestHeaders.get().getFirst(szName);
	}

	// ---- the data

	public JSONObject Account(String szName) {
		return szName == null ? null : m_Data.optJSONObject("accounts").optJSONObject(szName);
	}

	/** The account the client is logged in as, or null. */
	public JSONObject SessionAccount(CloudClientAndroid client) {
		return Account(m_Sessions.get(client));
	}

	public JSONObject Camera(long nCloudID) {
		return m_Data.optJSONObject("cameras").optJSONObject(HexID(nCloudID));
	}

	/** A camera's hex ID (the one printed on it, the key in the data file) from its cloud ID, and back. */
	public static String HexID(long nCloudID) {
		return String.format("%012X", nCloudID);
	}

	public static long CloudID(String szHexID) {
		return Long.parseLong(szHexID, 16);
	}

	/** The account that owns the camera, or null. */
	public String Owner(long nCloudID) {
		for (String szName : Keys(m_Data.optJSONObject("accounts")))
			if (Strings(Account(szName), "own").contains(HexID(nCloudID)))
				return szName;
		return null;
	}

	static List<String> Strings(JSONObject o, String szKey) {
		List<String> list = new ArrayList<>();
		JSONArray a = o.optJSONArray(szKey);
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.optString(i));
		return list;
	}

	static List<String> Keys(JSONObject o) {
		List<String> list = new ArrayList<>();
		for (Iterator<String> it = o == null ? null : o.keys(); it != null && it.hasNext();)
			list.add(it.next());
		return list;
	}

	static void Put(JSONObject o, String szKey, Object value) {
		try {
			o.put(szKey, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A version "a.b.c.d" as the library reports it: one byte a part. */
	public long Version(String szKey) {
		long nVersion = 0;
		for (String szPart : m_Data.optString(szKey, "0").split("\\."))
			nVersion = nVersion * 256 + Integer.parseInt(szPart);
		return nVersion;
	}

	// ---- connection and account

	/**
	 * Whether the library reaches the cloud at the address: the one its server names lead to (through stubs/hosts), on
	 * the port of the data named szPortKey. Any other (e.g. 127.0.0.1, which an empty entry resolves to) it can't reach.
	 */
	private boolean Reaches(String szIP, int nPort, String szPortKey) {
		try {
			for (String szServer : Strings(m_Data, "servers"))
				if (nPort == m_Data.optInt(szPortKey) && InetAddress.getByName(szServer).equals(InetAddress.getByName(szIP)))
					return true;
		} catch (UnknownHostException e) {
		}
		return false;
	}

	/** The dispatch server (any server name of this machine, on the dispatch port) sends the client to the control server on the same host. */
	public boolean DispatchClient(CloudClientAndroid client, String szIP, int nPort) {
		if (!Reaches(szIP, nPort, "dispatchPort"))
			return false;
		Reply(k -> client.FireOnReturnDispatchClient(szIP, m_Data.optInt("controlPort")));
		return true;
	}

	/** Log in: the account and its password from the data; the answer is the session or the refusal (-2). */
	public int BuildCloudConnection(CloudClientAndroid client, String szIP, int nPort, String szUser, String szPassword, String szPushID, boolean bPush) {
		if (!Reaches(szIP, nPort, "controlPort"))
			return 0;
		return (int) Reply(k -> {
			JSONObject account = Account(szUser);
			if (account == null || !account.optString("password").equals(szPassword)) {
				client.FireOnCloudDisconnect(-2, Version("serverVersion"));
				return;
			}
			m_Sessions.put(client, szUser);
			Put(account, "push", bPush);
			Put(account, "pushID", szPushID);
			JSONArray f = account.has("features") ? account.optJSONArray("features") : new JSONArray();
			client.FireOnCloudConnected((int) k, account.optInt("type"), Strings(account, "own").size(), Keys(account.optJSONObject("shared")).size(),
					f.optInt(0), f.optInt(1), f.optInt(2), f.optInt(3));
		});
	}

	/** The clients logged in as the account. */
	public List<CloudClientAndroid> Clients(String szUser) {
		List<CloudClientAndroid> list = new ArrayList<>();
		for (Map.Entry<CloudClientAndroid, String> session : m_Sessions.entrySet())
			if (session.getValue().equals(szUser))
				list.add(session.getKey());
		return list;
	}

	public void Release(CloudClientAndroid client) {
		m_Sessions.remove(client);
	}

	/** The cloud drops every connection (launcher step "cloud drop"). */
	public void Drop() {
		for (CloudClientAndroid client : m_Sessions.keySet()) {
			m_Sessions.remove(client);
			Reply(k -> client.FireOnCloudDisconnect(-1, Version("serverVersion")));
		}
	}

	/** The account logs in elsewhere (launcher step "cloud kick USER"): its sessions get the multiple-login event and end. */
	public void Kick(String szUser) {
		for (CloudClientAndroid client : m_Sessions.keySet())
			if (szUser.equals(m_Sessions.get(client))) {
				m_Sessions.remove(client);
				Reply(k -> client.FireOnReceiveEventData(new CloudEventUserMultipleLogin(System.currentTimeMillis() / 1000)));
			}
	}

	public boolean GetWebServiceInformation(CloudClientAndroid client, String szIP, int nPort) {
		if (!Reaches(szIP, nPort, "controlPort"))
			return false;
		Reply(k -> client.FireOnReturnGetWebServiceInformation(m_Data.optString("webService"), 0));
		return true;
	}

	/** The demo-code table: a try-out QR code's "c" value gives "host:port|user|password"; an unknown code gives "". */
	public String Decryption(int nMode, String szCode) {
		return nMode == 0 ? m_Data.optJSONObject("demoCodes").optString(szCode, "") : "";
	}

	/** The account's cameras: its own, then those shared with it (owner and permission mask). */
	public long GetCloudAccountData(CloudClientAndroid client) {
		JSONObject account = SessionAccount(client);
		if (account == null)
			return 0;
		return Reply(k -> {
			List<CloudSourceUserData> list = new ArrayList<>();
			for (String szHexID : Strings(account, "own"))
				list.add(UserData(szHexID, null, 15));
			JSONObject shared = account.optJSONObject("shared");
			for (String szHexID : Keys(shared))
				list.add(UserData(szHexID, Owner(CloudID(szHexID)), shared.optLong(szHexID)));
			client.FireOnReturnGetAccountData(k, 1, list.isEmpty() ? null : list.toArray(new CloudSourceUserData[0]));
		});
	}

	private CloudSourceUserData UserData(String szHexID, String szOwner, long nPermission) {
		JSONObject camera = Camera(CloudID(szHexID));
		String szFirmware = camera.optString("firmware");
		String szLatest = m_Firmware.Latest(camera);
		short nStatus = (short) (!camera.optBoolean("online") ? 0 : m_Firmware.Status(camera));
		return new CloudSourceUserData(CloudID(szHexID), camera.optString("user", "admin"), szOwner == null ? camera.optString("accountPassword", camera.optString("password")) : null,
				camera.optString("name"), szOwner, camera.optLong("modelIndex"), nStatus, szFirmware, szLatest, szHexID, nPermission);
	}

	/** Pending sharing notices (null when none); the count is the cameras already shared with the account. */
	public long GetSharingNoticeData(CloudClientAndroid client) {
		JSONObject account = SessionAccount(client);
		if (account == null)
			return 0;
		return Reply(k -> {
			List<CloudSharingNoticeData> list = new ArrayList<>();
			JSONArray notices = account.optJSONArray("notices");
			for (int i = 0; notices != null && i < notices.length(); i++) {
				long nCloudID = CloudID(notices.optJSONObject(i).optString("camera"));
				list.add(new CloudSharingNoticeData(notices.optJSONObject(i).optString("from"), nCloudID, Camera(nCloudID).optString("name")));
			}
			client.FireOnReturnGetSharingNoticeData(k, 1, Keys(account.optJSONObject("shared")).size(),
					list.isEmpty() ? null : list.toArray(new CloudSharingNoticeData[0]));
		});
	}

	/** Account settings as the app sends them: new password, language id, push on/off, push device id. */
	public long SetCloudAccountInfo(CloudClientAndroid client, boolean bSetPassword, String szPassword, boolean bSetLanguage, short nLanguage,
			boolean bPush, boolean bSetPushID, String szPushID) {
		JSONObject account = SessionAccount(client);
		if (account == null)
			return 0;
		if (bSetPassword)
			Put(account, "password", szPassword);
		if (bSetLanguage)
			Put(account, "language", nLanguage);
		Put(account, "push", bPush);
		if (bSetPushID)
			Put(account, "pushID", szPushID);
		return Reply(k -> client.FireOnReturnSetCloudAccountInfo(k, 1));
	}

	/** CGI CreateAccount.cgi, body "CreateAccount=id|password|email": 1 added, -2 invalid, -3 account used, -4 e-mail used. */
	public synchronized int CreateAccount(String szBody) {
		String[] f = szBody.startsWith("CreateAccount=") ? szBody.substring(14).split("\\|", -1) : new String[0];
		if (f.length != 3 || !f[0].matches("[A-Za-z0-9]{1,16}") || !f[1].matches("[A-Za-z0-9]{1,16}") || !f[2].contains("@"))
			return -2;
		if (Account(f[0]) != null)
			return -3;
		for (String szName : Keys(m_Data.optJSONObject("accounts")))
			if (Account(szName).optString("email").equalsIgnoreCase(f[2]))
				return -4;
		JSONObject account = new JSONObject();
		Put(account, "password", f[1]);
		Put(account, "email", f[2]);
		Put(account, "type", 0);
		Put(account, "features", new JSONArray(java.util.Arrays.asList(0, 0, 0, 0)));
		Put(m_Data.optJSONObject("accounts"), f[0], account);
		return 1;
	}

	// ---- cameras as the camera list needs them

	/** Whether the cloud reaches the camera for this account: 1 yes, -1 unknown camera, -2 offline, -3 refused (password, or not shared with it). */
	public int Access(CloudClientAndroid client, long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		JSONObject camera = Camera(nCloudID);
		JSONObject account = SessionAccount(client);
		if (camera == null || account == null)
			return -1;
		if (!camera.optBoolean("online"))
			return -2;
		boolean bAllowed = bShared ? Keys(account.optJSONObject("shared")).contains(HexID(nCloudID)) && String.valueOf(szPasswordOrOwner).equals(Owner(nCloudID))
				: camera.optString("password").equals(szPasswordOrOwner);
		return bAllowed && camera.optString("user", "admin").equals(szUser) ? 1 : -3;
	}

	public long AddSourceService(CloudClientAndroid client, long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		return Reply(k -> client.FireOnReturnAddSourceService(k, Access(client, nCloudID, szUser, szPasswordOrOwner, bShared), 0));
	}

	/** The camera's information (no P2P link: connection 0); a refused password answers -13. */
	public long GetSourceInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		return Reply(k -> {
			int nResult = Access(client, nCloudID, szUser, szPasswordOrOwner, bShared);
			client.FireOnReturnGetSourceInformation(0, k, nResult == -3 ? -13 : nResult, nResult > 0 ? Information(Camera(nCloudID)) : null);
		});
	}

	/** A camera's CloudSourceInformation: name, model, firmware, privacy, plus any field named in its "info" object of the data. */
	public static CloudSourceInformation Information(JSONObject camera) {
		try {
			Constructor<?> constructor = CloudSourceInformation.class.getConstructors()[0];
			Object[] args = new Object[constructor.getParameterCount()];
			for (int i = 0; i < args.length; i++) {
				Class<?> type = constructor.getParameterTypes()[i];
				args[i] = type == String.class ? "" : type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
			}
			CloudSourceInformation info = (CloudSourceInformation) constructor.newInstance(args);
			info.m_szAlias = camera.optString("name");
			info.m_szModel = camera.optString("model");
			info.m_szFirmware = camera.optString("firmware");
			info.m_nChannelCount = 1;
			info.m_bPrivacyMode = camera.optBoolean("privacy");
			info.m_szPrivateIP = camera.has("lan") ? camera.optString("lan") + ":" + HTTP_PORT : "";
			JSONObject fields = camera.optJSONObject("info");
			for (String szField : Keys(fields)) {
				java.lang.reflect.Field field = CloudSourceInformation.class.getField(szField);
				Object value = fields.get(szField);
				field.set(info, field.getType() == short.class ? (Object) ((Number) value).shortValue() : value);
			}
			return info;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}

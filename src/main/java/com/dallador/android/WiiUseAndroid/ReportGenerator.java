/*
 * Builds a device and package report, sends a hashed report once per app version, and fetches
 * developer messages from the report server. The constructor reads the debug flag from
 * preferences, sets the static versionCode, and records package and Build details as report lines.
 * sendReport and fetchMessages both compare against versionCode, so they act on 0 until an
 * instance has been created. pendingMessage and messagesPending are static flags that
 * checkForMessages and showDeveloperMessage read. Network work runs on minimum-priority worker
 * threads.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ReportGenerator {
	public static ReportGenerator instance = null;
	public static boolean debugMode = false;
	public static String pendingMessage = null;
	public static boolean messagesPending = false;
	static int versionCode = 0;
	/**
	 * Kept in addLine order. getReport joins the lines with a '|' after each one, so ["L1","N/A"]
	 * becomes "L1|N/A|".
	 */
	private ArrayList<String> reportLines;

	public ReportGenerator(Context ctx) {
		debugMode = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("debugmode", false);
		reportLines = new ArrayList<String>();
		addLine("L1");
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pinfo.versionCode;
			addLine("P:" + pinfo.packageName);
			addLine("V: " + pinfo.versionName);
			addLine("C: " + pinfo.versionCode);
		} catch (Exception e) {
			// If package info cannot be read, the report gets "N/A" and then the whole stack trace
			// as a single line.
			addLine("N/A");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			ps.flush();
			ps.close();
			addLine(baos.toString());
		}
		addLine("D:" + Build.DEVICE);
		addLine("M:" + Build.MODEL);
		addLine("P:" + Build.PRODUCT);
		addLine("M:" + Build.MANUFACTURER);
		addLine("B:" + Build.BRAND);
		addLine("C:" + Build.CPU_ABI);
		addLine("D:" + Build.DISPLAY);
		addLine("F:" + Build.FINGERPRINT);
		addLine("A:" + System.getProperty("os.arch"));
		addLine("V:" + System.getProperty("os.version"));
		addLine("L");
	}

	public final String getReport() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < reportLines.size(); i++) {
			sb.append(reportLines.get(i) + "|");
		}
		return sb.toString();
	}

	public final void addLine(String line) {
		reportLines.add(line);
		if (debugMode) {
			Log.v("WiimoteController Report Generator", line);
		}
	}

	public static void sendReport(Context ctx, int ecode, String tag) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Reporting is skipped once the stored version is at least the current one. The default -1
		// means no report was ever sent, but while versionCode is still 0 any stored value of 0 or
		// more also skips.
		if (prefs.getInt("reportingDone", -1) >= versionCode) {
			return;
		}
		String rand = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
		String fingerprint = Build.MANUFACTURER + "|" + Build.DEVICE + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
		// The random number, device string, salt, version and error code are hashed together. Only
		// the MD5 goes into the URL, while rand is passed to the task separately.
		String reportString1 = (rand + "!" + fingerprint + "!" + "REPORT_SALT" + "!" + versionCode + "|" + ecode);
		fingerprint = md5(reportString1);
		String serviceURL = serverAddress() + "?action=submit" + "&fingerprint=" + fingerprint;
		Thread worker = new Thread(new BluetoothReportTask(serviceURL, rand, tag, ecode, prefs));
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}

	// The report and message server; the system property wiicontroller.server points it elsewhere.
	static String serverAddress() {
		return System.getProperty("wiicontroller.server", "http://devsite.example/wiicontroller-report/");
	}

	public static void checkForMessages(final WiiController ctx) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		if (messagesPending) {
			showDeveloperMessage(ctx);
		} else {
			Thread worker = new Thread(new LatestMessageTask(prefs, ctx));
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();
		}
	}

	protected static ArrayList<String> fetchMessages(String tag) {
		final ArrayList<String> messages = new ArrayList<String>();
		// The message list is requested by a POST with no body, with the action given by tag.
		String reportURL = serverAddress() + "messages.php?action=" + tag;
		String devtag = "<all> " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE;
		devtag = devtag.toLowerCase();
		InputStream istr = null;
		final DefaultHttpClient client = new DefaultHttpClient();
		final HttpPost post = new HttpPost(reportURL);
		String ln;
		try {
			if (debugMode) {
				Log.v("WiimoteController", "Checking for developer messages...");
			}
			final HttpResponse response = client.execute(post);
			final HttpEntity responseEntity = response.getEntity();
			istr = responseEntity.getContent();

			final BufferedReader br = new BufferedReader(new InputStreamReader(istr));
			String dts;
			String msg;
			long ts;
			int prv;
			ln = br.readLine();
			// Returning null rather than an empty list lets callers tell a failed check apart from
			// "no messages".
			if (ln == null || !ln.equals("WCMS")) {
				if (debugMode) {
					Log.v("WiimoteController", "Checking messages failed at the signature check.");
				}
				return null;
			}
			// Each record is a line "t<timestamp>", then "v<version>", then a device filter line,
			// then the message text. A malformed t or v line sends the scan back to looking for
			// the next t line.
			while (true) {
				ln = br.readLine();
				if (ln == null) {
					break;
				}
				if (ln.length() < 2) {
					continue;
				}
				if (ln.charAt(0) != 't') {
					continue;
				}
				try {
					ts = Long.parseLong(ln.substring(1));
				} catch (NumberFormatException e) {
					continue;
				}
				// "t0" ends the list, and negative timestamps are skipped.
				if (ts == 0) {
					break;
				}
				if (ts <= 0) {
					continue;
				}
				ln = br.readLine();
				if (ln == null) {
					break;
				}
				if (ln.length() < 2) {
					continue;
				}
				if (ln.charAt(0) != 'v') {
					continue;
				}
				try {
					prv = Integer.parseInt(ln.substring(1));
				} catch (NumberFormatException e) {
					continue;
				}
				ln = br.readLine();
				msg = br.readLine();
				if (ln == null || msg == null) {
					break;
				}
				// Messages are kept only for installed versions up to prv: with versionCode 12, a
				// record "v10" is skipped and "v12" is kept.
				if (versionCode > prv) {
					continue;
				}
				// device filter: "-tag" excludes matching devices, a plain tag must match
				String[] qq = ln.split("\\|");
				String c = "";
				// The first plain tag found in devtag stops the scan and keeps the message, and a
				// matching "-" tag drops it. Otherwise c keeps the last token examined, or null if
				// that token was a plain tag that did not match. An empty filter line leaves c as
				// "", so the message is shown.
				for (int i = 0; i < qq.length; i++) {
					c = qq[i];
					if (c.length() == 0) {
						continue;
					}
					if (c.charAt(0) == '-') {
						if (c.length() == 1)  {
							continue;
						}
						if (devtag.contains(c.substring(1))) {
							c = null;
							break;
						}
					} else {
						if (!devtag.contains(c)) {
							c = null;
						} else {
							break;
						}
					}
				}
				if (c == null) {
					continue;
				}
				dts = new Date(ts).toLocaleString();
				String cc = dts + ":\n" + msg;
				// Element 0 is the timestamp of the first accepted message. The formatted
				// "date:\nmessage" strings follow it.
				if (messages.size() == 0) {
					messages.add(String.valueOf(ts));
				}
				messages.add(cc);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException ex) {}
			}
		}
		return messages;
	}

	static void showDeveloperMessage(final WiiController ctx) {
		final SharedPreferences prefs;
		if (pendingMessage == null) {
			return;
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// No dialog is shown when no message id is stored, or when the stored id is the one the
		// user chose to stop showing.
		final long msgid = prefs.getLong("lastdevmessageid", 0);
		if (msgid == 0) {
			return;
		}

		final long lastignored = prefs.getLong("lastignoreddevmessageid", 0);
		if (msgid == lastignored) {
			return;
		}
		// Posted to the controller's UI handler so the dialog is built on the UI thread.
		ctx.uiHandler.post(new DeveloperMessageTask(ctx, prefs, msgid));
	}

	/**
	 * Returns the file's first line, or null for an empty file. On failure it returns a bracketed
	 * marker with the exception message instead of throwing.
	 */
	static String readFirstLine(String file) {
		BufferedReader br = null;
		String r;
		try {
			br = new BufferedReader(new FileReader(file));
			r = br.readLine();
		} catch (FileNotFoundException e) {
			r = "<FNFE:" + e.getMessage() + ">";
		} catch (IOException e) {
			r = "<IOE:" + e.getMessage() + ">";
		} catch (Exception e) {
			r = "<E:" + e.getMessage() + ">";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {}
			}
		}
		return r;
	}

	private static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			String md5 = String.format(Locale.US, "%1$032X", new BigInteger(1, messageDigest));
			return md5.toLowerCase();
		} catch (NoSuchAlgorithmException e) {}
		// Callers get this marker instead of an exception when MD5 is unavailable.
		return "!NOMD5DIGEST";
	}
}

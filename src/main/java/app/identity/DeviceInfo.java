/*
 * Collects app and device identifiers and serves them through getters from one shared instance.
 * The private constructor eagerly reads package version, build fields, serial and Android ID,
 * turning blank or invalid serial and ID values into null. The certificate fingerprint is computed
 * on first request and cached, while the APK signing block and IP addresses are read afresh on
 * each call. getInstance builds the instance from the application context on first use, so every
 * caller sees the values captured then. Failures while reading any source are printed and turned
 * into null or empty results rather than thrown.
 */
package app.identity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class DeviceInfo {

    /**
     * Filled lazily by getCertSha1 and stays null until a fingerprint has been computed
     * successfully.
     */
    private String certSha1;
    private final Context context;
    private final String packageName;
    private final String osVersion;
    private final Integer versionCode;
    private final String versionName;
    private final String model;
    private final String buildId;
    private final String displayId;
    private final String brand;
    private final String serial;
    private final String androidId;

    private final Tag logTag = Tag.create("Inf");

    /**
     * Shared instance, created and assigned only while holding lock in getInstance.
     */
    private static DeviceInfo instance;

    private static final Object lock = new Object();

    @SuppressLint("HardwareIds")
    private DeviceInfo(Context context) {
        this.context = context;

        this.packageName = context.getPackageName();
        this.osVersion = Build.VERSION.RELEASE;

        PackageManager manager = context.getPackageManager();
        Integer versionCode = null;
        String versionName = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            // 取不到时版本信息保持为 null
        }
        this.versionCode = versionCode;
        this.versionName = versionName;

        this.model = Build.MODEL;
        this.buildId = Build.ID;
        this.displayId = Build.DISPLAY;
        this.brand = Build.BRAND;

        String serialNumber;
        // Below API 26 the static Build.SERIAL field is read; from 26 on Build.getSerial is used,
        // which throws SecurityException when the app lacks the needed permission, and that case
        // yields null.
        if (Build.VERSION.SDK_INT < 26) {
            serialNumber = Build.SERIAL;
        } else {
            try {
                serialNumber = Build.getSerial();
            } catch (SecurityException exception) {
                serialNumber = null;
            } catch (Exception exception){
                exception.printStackTrace();
                serialNumber = null;
            }
        }
        // Empty serials and the StringKeys.INVALID_SERIAL marker, compared case-insensitively, are
        // both stored as null, so getSerial has a single value for unknown.
        if (isInvalidSerial(serialNumber)) {
            this.serial = null;
        } else {
            this.serial = serialNumber;
        }

        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same rule as the serial: an empty or invalid Android ID, or a lookup that threw, becomes
        // null.
        if (isInvalidAndroidId(id)) {
            androidId = null;
        } else {
            androidId = id;
        }
    }

    /**
     * Synchronises on lock, so only the first call constructs and later calls ignore their context
     * argument; switching to the application context keeps the singleton from holding an Activity.
     */
    public static DeviceInfo getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                context = context.getApplicationContext();
                instance = new DeviceInfo(context);
            }
        }
        return instance;
    }

    private boolean isInvalidSerial(String serial) {
        return TextUtils.isEmpty(serial) || serial.equalsIgnoreCase(StringKeys.INVALID_SERIAL);
    }

    private boolean isInvalidAndroidId(String androidId) {
        return TextUtils.isEmpty(androidId) || androidId.equalsIgnoreCase(StringKeys.INVALID_ANDROID_ID);
    }

    @SuppressWarnings("WeakerAccess")
    public String getBuildId() {
        return buildId;
    }

    /**
     * 获取证书SHA1值
     *
     * @return  返回SHA1值
     */
    @SuppressWarnings("WeakerAccess")
    public String getCertSha1() {
        // A cached fingerprint is returned at once; a failed attempt leaves it null, so the next
        // call tries again.
        if (certSha1 != null) {
            return certSha1;
        }

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            byte[] data = packageInfo.signatures[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] digest = messageDigest.digest(data);

            StringBuilder builder = new StringBuilder();
            String cache;
            // Each byte is masked with 0xFF to drop sign extension, printed as upper-case hex,
            // padded to two digits and followed by a colon: byte -1 gives "FF:", byte 10 gives
            // "0A:".
            for(byte cur : digest) {
                cache = Integer.toHexString(cur & 0XFF).toUpperCase(Locale.US);
                if (cache.length() == 1) {
                    builder.append("0");
                }
                builder.append(cache).append(":");
            }

            cache = builder.toString();
            // Cuts the trailing colon; a 20-byte SHA-1 digest yields 59 characters.
            certSha1 = cache.substring(0, cache.length() - 1);

        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (Exception exception){
            exception.printStackTrace();
        }

        return certSha1;
    }

    @SuppressWarnings("WeakerAccess")
    public String getPackageName() {
        return packageName;
    }

    @SuppressWarnings("WeakerAccess")
    public String getOsVersion() {
        return osVersion;
    }

    @SuppressWarnings("WeakerAccess")
    public Integer getVersionCode() {
        return versionCode;
    }

    @SuppressWarnings("WeakerAccess")
    public String getModel() {
        return model;
    }

    @SuppressWarnings("WeakerAccess")
    public String getDisplayId() {
        return displayId;
    }

    @SuppressWarnings("WeakerAccess")
    public String getBrand() {
        return brand;
    }

    @SuppressWarnings("WeakerAccess")
    public String getSerial() {
        return serial;
    }

    @SuppressWarnings("WeakerAccess")
    public String getApkSigningBlockBase64() {

        // Returns URL-safe, unwrapped Base64 of the APK signing block, an empty string when the
        // reader finds no block or no bytes, and null when reading throws.
        String hash = null;
        FileChannel channel = null;
        try {
            RandomAccessFile accessFile = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
            channel = accessFile.getChannel();
            ApkSigningBlock block = ApkSigningBlockReader.read(channel);

            byte[] bytes = block != null ? block.getBytes() : null;
            if (bytes != null) {
                byte[] encode = Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
                hash = new String(encode, "UTF-8");
            } else {
                // The finally block still closes the channel on this early return.
                return "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // channel stays null when opening the APK file failed, so there is nothing to close
            // then.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {

                }
            }
        }
        return hash;
    }

    @SuppressWarnings("WeakerAccess")
    public String getAndroidId() {
        return androidId;
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("WeakerAccess")
    public List getIpAddresses() {

        // Gathers the host address of every address on each interface that is up and not loopback,
        // IPv4 and IPv6 alike; an exception midway returns the addresses gathered so far.
        List list = new ArrayList();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces  == null) {
                return list;
            }
            NetworkInterface networkInterface = null;
            while (interfaces.hasMoreElements()) {
                networkInterface = interfaces.nextElement();
                if (!networkInterface.isLoopback() && networkInterface.isUp()) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    InetAddress address = null;
                    while (addresses.hasMoreElements()) {
                        address = addresses.nextElement();
                        list.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

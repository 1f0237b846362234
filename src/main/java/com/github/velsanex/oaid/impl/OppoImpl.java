/*
 * Reads an advertising ID from the identity service in package com.heytap.openid. supported() only
 * checks that the package can be resolved. doGet binds to that package's IdentifyService; once
 * connected, realGetOUID builds this app's signature fingerprint and asks the service for the
 * value through the IOpenID interface. The result or any failure reaches the IGetter
 * asynchronously, and the connection is unbound after the single request. The fingerprint is
 * cached in a field, so later calls skip the signature hashing.
 */
package com.github.velsanex.oaid.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.github.velsanex.oaid.IGetter;
import com.github.velsanex.oaid.IOAID;
import com.github.velsanex.oaid.OAIDLog;

import java.security.MessageDigest;

import repeackage.com.heytap.openid.IOpenID;

/**
 * OPPO
 */

class OppoImpl implements IOAID {
    private final Context context;
    /**
     * Lowercase hex SHA-1 of this app's first signing certificate. It is null until the first
     * realGetOUID call computes it, and that value is reused afterwards.
     */
    private String sign;

    public OppoImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        // Any failure, including PackageManager.NameNotFoundException when the package is absent,
        // yields false instead of propagating.
        try {
            return context.getPackageManager().getPackageInfo("com.heytap.openid", 0) != null;
        } catch (Throwable e) {
            OAIDLog.print(e);
            return false;
        }
    }

    @Override
    public void doGet(final IGetter getter) {
        // The action plus the explicit component target exactly one service. Binding returns at
        // once; the result arrives later in onServiceConnected, on the main thread.
        final Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        try {
            boolean isBindSuccess = context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    OAIDLog.print("HeyTap IdentifyService connected");
                    try {
                        String oaid = realGetOUID(service);
                        // An empty string counts as a failure, like null, so onOAIDGetComplete
                        // only ever receives a non-empty ID.
                        if (oaid == null || oaid.length() == 0) {
                            throw new RuntimeException("HeyTap OUID get failed");
                        }
                        getter.onOAIDGetComplete(oaid);
                    } catch (Throwable e) {
                        OAIDLog.print(e);
                        getter.onOAIDGetError(e);
                    } finally {
                        // Unbinding in finally releases the connection whether or not the lookup
                        // succeeded. A failure here is only logged, because the getter has already
                        // been told the outcome.
                        try {
                            context.unbindService(this);
                        } catch (Throwable t) {
                            OAIDLog.print(t);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    OAIDLog.print("HeyTap IdentifyService disconnected");
                }
            }, Context.BIND_AUTO_CREATE);
            // A false return means no connection callback will come, so throwing sends this case
            // through the same onOAIDGetError path as an exception from bindService itself.
            if (!isBindSuccess) {
                throw new RuntimeException("HeyTap IdentifyService bind failed");
            }
        } catch (Throwable e) {
            getter.onOAIDGetError(e);
        }
    }

    private String realGetOUID(IBinder binder) throws Exception {
        String packageName = context.getPackageName();
        if (sign == null) {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. Any exception here, or in the digest, reaches
            // onOAIDGetError through the catch in onServiceConnected.
            byte[] byteArray = packageInfo.signatures[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] digestBytes = messageDigest.digest(byteArray);
            StringBuilder sb = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // OR-ing with 0x100 makes every value three hex digits, so characters 1 to 3 are
                // the byte with a leading zero. For example, byte 0x0A gives "10a" and appends
                // "0a", and the 20-byte SHA-1 becomes 40 characters.
                sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100), 1, 3);
            }
            sign = sb.toString();
            return getSerId(binder, packageName, sign);
        } else
            return getSerId(binder, packageName, sign);
    }

    private String getSerId(IBinder binder, String pkgName, String sign) {
        try {
            // asInterface is looked up and called by reflection to wrap the remote binder as an
            // IOpenID. Every failure, including a null result, is rethrown unchecked and ends in
            // onOAIDGetError.
            IOpenID iOpenID = (IOpenID) IOpenID.Stub.class.getDeclaredMethod("asInterface", IBinder.class)
                    .invoke(null, binder);
            if (iOpenID == null) {
                throw new NullPointerException("IOpenID is null");
            }
            // The caller's package name and signature fingerprint are sent along with the literal
            // "OUID" as the third argument.
            return iOpenID.getSerID(pkgName, sign, "OUID");
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

}

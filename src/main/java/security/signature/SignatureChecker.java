/*
 * Tells whether an installed package carries a signing certificate whose hash matches one fixed
 * value, checking the certificates in order.
 */
package security.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import crypto.HashUtils;
import log.Logger;

public final class SignatureChecker {
	// Passes only if one of the package's signing certificates has the expected hash.
	public static boolean checkPackageSignature(Context context, String pkg) {
		// A null or empty package name, or a package that is not installed, returns false with no
		// further lookup.
		if (TextUtils.isEmpty(pkg))
			return false;

		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		Signature[] signatures = packageInfo.signatures;
		if (signatures != null) {
			Signature[] candidates = signatures;
			int count = signatures.length;

			for (int index = 0; index < count; ++index) {
				Signature signature = candidates[index];
				// Each certificate's bytes are hashed by HashUtils and compared with the expected
				// hex string; the first match logs and returns true, and a null or unmatched
				// signature list returns false.
				String md5 = HashUtils.hash(signature.toByteArray());
				if ("18da2bf10352443a00a5e046d9fca6bd".equals(md5)) {
					Logger.log("i4.a", "check pass");
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}

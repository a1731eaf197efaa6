/*
 * Receives the int answer of a LicenseChecker.check call.
 */
package lib.common.licensing;

/**
 * Receives the answer of a licence check.
 */
public interface LicenseListener {
  void onLicenseResult(int result);
}

/*
 * Names three purposes a verification code can carry, in declaration order.
 */
package com.beltelix.app.lib.businesslayer;

public enum VerificationCodePurpose
{
  REGISTER, RESET_PASSWORD, CHANGE_EMAIL
}

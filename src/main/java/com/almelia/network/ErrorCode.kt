/*
 * Maps numeric error codes from the server to named values, with Unknown as the fallback.
 */
package com.almelia.network

enum class ErrorCode(val code: Int) {
    Success(0),
    ItemNotFound(404),
    InternalError(500),
    RequestValidationError(501),
    SmsChallengeSendError(5001),
    SmsChallengeVerifyError(5002),
    SmsTooManyPerDay(5003),
    SmsNotFound(5004),
    SmsTooManyTries(5005),
    SmsExpired(5006),
    SmsAlreadyVerified(5007),

    InvalidRefreshToken(5010),
    AlreadyInBanList(5011),
    FeedbackTargetPhoneNumberIsForbidden(5012),
    ToManyTagsPerTargetPhone(5013),
    BanYourSelfIsForbidden(5014),
    CallLimitationPerPeriod(5016),
    PhoneNumberAnalizeError(5018),
    CaptureVerifyError(5021),
    RequestRefused(5022),

    SMSSendingError(5001),
    Unknown(-1),
    ;

    companion object {
        /**
         * Returns the first constant with a matching code, so 5001 gives SmsChallengeSendError
         * rather than SMSSendingError, and an unlisted code such as 42 gives Unknown.
         */
        fun fromCode(code: Int): ErrorCode {
            return values().firstOrNull { it.code == code } ?: Unknown
        }
    }

}

/*
 * Declares the app's server calls for Retrofit. Each is a suspend function that returns the whole
 * Response. A non-2xx status therefore comes back as a Response whose isSuccessful is false and
 * whose body is null, while network and conversion failures are thrown to the caller. Callers such
 * as the registration presenter must check both the HTTP status and the body's own code.
 */
package unnamed

import com.almelia.model.AddContactsData
import com.almelia.model.AddFeedBackRequest
import com.almelia.model.BanPhoneRequest
import com.almelia.model.BaseRequest
import com.almelia.model.BaseResponse
import com.almelia.model.GetActiveTariffResponse
import com.almelia.model.GetPaymentWidgetResponse
import com.almelia.model.GetTariffsResponse
import com.almelia.model.InitRequest
import com.almelia.model.MySearchInfoResponse
import com.almelia.model.NotificationDeliveryRequest
import com.almelia.model.PhoneData
import com.almelia.model.PhoneInfoListRequest
import com.almelia.model.PhoneInfoListResponse
import com.almelia.model.PhoneRequest
import com.almelia.model.PushSubscribeRequest
import com.almelia.model.RefreshTokenRequest
import com.almelia.model.RemoveSubscriptionRequest
import com.almelia.model.SubscribeUserRequest
import com.almelia.model.TariffSubscriptionRequest
import com.almelia.model.TariffSubscriptionResponse
import com.almelia.model.TokenData
import com.almelia.model.VerifyData
import com.almelia.model.VerifyRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The app's server API. Paths are relative to the server URL of the session (AuthSession.apiUrl);
 * calls marked NO_AUTH go out without the session's token.
 */
interface ApiService {
    /**
     * Request and response bodies are model objects converted by the Retrofit converter in use.
     */
    @POST("phone/info")
    suspend fun getPhoneInfo(@Body request: PhoneRequest): Response<PhoneData>

    @POST("phone/info-list")
    suspend fun getPhoneInfoList(@Body request: PhoneInfoListRequest): Response<PhoneInfoListResponse>

    /**
     * Ban and unban take the same BanPhoneRequest and differ only in path.
     */
    @POST("phone/ban")
    suspend fun banPhone(@Body request: BanPhoneRequest): Response<BaseResponse>

    @POST("phone/unban")
    suspend fun unBanPhone(@Body request: BanPhoneRequest): Response<BaseResponse>

    /**
     * The answer carries only the base status, not the stored contacts.
     */
    @POST("contacts/add")
    suspend fun addContacts(@Body data: AddContactsData): Response<BaseResponse>

    /**
     * Takes no arguments and has no NO_AUTH header, so it goes out like the other authenticated
     * calls.
     */
    @GET("tariffs")
    suspend fun getTariffs(): Response<GetTariffsResponse>

    /**
     * Same form as getTariffs; an unsuccessful Response leaves the body null.
     */
    @GET("tariffs/active")
    suspend fun getActiveTariff(): Response<GetActiveTariffResponse>

    @GET("payment/widget")
    suspend fun getPaymentWidget(): Response<GetPaymentWidgetResponse>

    /** Web payment of a tariff. */
    @POST("tariffs/subscribe")
    suspend fun subscribeTariff(@Body request: TariffSubscriptionRequest): Response<TariffSubscriptionResponse>

    /** Confirms a Google Play purchase. */
    @POST("tariffs/subscribe-purchase")
    suspend fun subscribeUser(@Body request: SubscribeUserRequest): Response<BaseResponse>

    /**
     * unsubscribe sends only a BaseRequest, while removeSubscription names its target in its own
     * request type.
     */
    @POST("tariffs/unsubscribe")
    suspend fun unsubscribe(@Body request: BaseRequest): Response<BaseResponse>

    @POST("tariffs/remove")
    suspend fun removeSubscription(@Body request: RemoveSubscriptionRequest): Response<BaseResponse>

    /**
     * Reports a notification's delivery; the reply is the base status only.
     */
    @POST("notifications/delivery")
    suspend fun sendNotificationDelivery(@Body request: NotificationDeliveryRequest): Response<BaseResponse>

    @GET("search/me")
    suspend fun getMySearchInfo(): Response<MySearchInfoResponse>

    /**
     * Registers for push; success shows in the body's code as well as the HTTP status.
     */
    @POST("push/subscribe")
    suspend fun pushSubscribe(@Body request: PushSubscribeRequest): Response<BaseResponse>

    @POST("support/message")
    suspend fun sendSupportMessage(@Body request: AddFeedBackRequest): Response<BaseResponse>

    /**
     * Sends the refresh token in the body and returns new TokenData. refreshTokenForced posts to
     * the same path with force=true in its query.
     */
    @Headers("NO_AUTH: 1")
    @POST("auth/refresh")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): Response<TokenData>

    /** Refreshes even when the server still takes the current token. */
    @Headers("NO_AUTH: 1")
    @POST("auth/refresh?force=true")
    suspend fun refreshTokenForced(@Body request: RefreshTokenRequest): Response<TokenData>

    /** Asks the server to send an SMS code to the phone; it may answer that a captcha is needed. */
    @Headers("NO_AUTH: 1")
    @POST("auth/init")
    suspend fun requestSmsCode(@Body request: InitRequest): Response<BaseResponse>

    /** The captcha image (PNG) for the phone. */
    @Headers("NO_AUTH: 1")
    @GET("auth/captcha")
    suspend fun getCaptcha(@Query("phone") phone: String): Response<ResponseBody>

    /**
     * Exchanges the SMS code for the account. The registration presenter reads statusCode, token,
     * refreshToken and externalId from the VerifyData.
     */
    @Headers("NO_AUTH: 1")
    @POST("auth/verify")
    suspend fun verify(@Body request: VerifyRequest): Response<VerifyData>

    /** A connectivity check at any address. */
    @Headers("NO_AUTH: 1")
    @GET
    suspend fun ping(@Url url: String): Response<ResponseBody>
}

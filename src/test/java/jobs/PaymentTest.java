/*
 * Robolectric tests of payment and channel sign-in. They cover how Huawei pay signs its request
 * and maps the answer, Alipay and WeChat pay reporting failure, and the status codes and token
 * that channel login reports. Static fields on the SDK classes set each outcome and record the
 * last request, and @After clears those fields so outcomes do not carry between tests.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.huawei.opensdk.OpenSDK;

import host.NativeEngine;
import host.Start;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Before
    public void launch() throws Exception {
        Start.launch(null);
        NativeEngine.calls();
        NativeEngine.reset();
    }

    @After
    public void signOutAndUnpay() {
        OpenSDK.signedInUser = null;
        MobileSecurePayHelper.paidAnswer = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void huaweiPaySignsTheRequestAndReportsTheAnswer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The private key is installed as base64 of its PKCS#8 encoding, the form getEncoded
        // returns for RSA private keys.
        Cocos2dxActivity.HUAWEI_PAY_KEY = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());

        Cocos2dxHelper.pay_huaweipay("order-1", "gold", "Gold", "6");
        idle();
        // A price of "6" is sent as two decimals, "6.00".
        assertEquals("6.00", MobileSecurePayHelper.lastPayInfo.get("amount"));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keys.getPublic());
        // The signed text is the request's parameters, except sign, in name order, joined as
        // key=value pairs with &. The product name also fills productDesc, and the product id
        // "gold" is not included.
        verifier.update(("amount=6.00&applicationID=huawei-app-id&productDesc=Gold&productName=Gold"
                + "&requestId=order-1&userID=huawei-pay-id").getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode((String) MobileSecurePayHelper.lastPayInfo.get("sign"))));

        MobileSecurePayHelper.paidAnswer = new HashMap<String, String>();
        MobileSecurePayHelper.paidAnswer.put("returnCode", "0");
        MobileSecurePayHelper.paidAnswer.put("errMsg", "success");
        // With no paid answer the first call reports fail. Only returnCode "0" together with
        // errMsg "success" reports success, so "pending" with code 0 fails.
        Cocos2dxHelper.pay_huaweipay("order-2", "gold", "Gold", "6");
        idle();
        MobileSecurePayHelper.paidAnswer.put("errMsg", "pending");
        Cocos2dxHelper.pay_huaweipay("order-3", "gold", "Gold", "6");
        idle();
        assertEquals(Arrays.asList("nativehuaweipaycallback[fail]", "nativehuaweipaycallback[success]",
                "nativehuaweipaycallback[fail]"), NativeEngine.calls());
    }

    @Test
    public void anUnusableKeyLeavesTheRequestUnsigned() {
        // A key that is not base64 PKCS#8 cannot sign, yet the request is still sent with no sign
        // field.
        Cocos2dxActivity.HUAWEI_PAY_KEY = "huawei-pay-key";
        Cocos2dxHelper.pay_huaweipay("order-4", "gold", "Gold", "6");
        idle();
        assertNull(MobileSecurePayHelper.lastPayInfo.get("sign"));
    }

    @Test
    public void weixinPayAndAlipayFail() throws Exception {
        Cocos2dxHelper.pay_alipay("order-5", "Gold", "6", 1);
        Cocos2dxHelper.pay_weixinpay("order-6", "gold", "Gold", "6");
        idle();
        assertEquals(Arrays.asList("nativealipaycallback[fail]", "nativeweixinpaycallback[fail]"), NativeEngine.calls());
    }

    @Test
    public void channelLoginReportsTheEncodedTokenOrWhyNot() throws Exception {
        Cocos2dxHelper.channel_init();
        // No signed-in user reports 1 with an empty token. loginStatus "1" reports 0 with the
        // token URL-encoded, so "a+b/c=" becomes "a%2Bb%2Fc%3D". loginStatus "0" reports 2. Logout
        // records no native call.
        Cocos2dxHelper.channel_login();
        idle();
        OpenSDK.signedInUser = new HashMap<String, String>();
        OpenSDK.signedInUser.put("loginStatus", "1");
        OpenSDK.signedInUser.put("accesstoken", "a+b/c=");
        Cocos2dxHelper.channel_login();
        idle();
        OpenSDK.signedInUser.put("loginStatus", "0");
        Cocos2dxHelper.channel_login();
        Cocos2dxHelper.channel_logout();
        idle();
        assertEquals("huawei-app-id", OpenSDK.appId);
        assertEquals(Arrays.asList("nativechannellogincallback[1, ]", "nativechannellogincallback[0, a%2Bb%2Fc%3D]",
                "nativechannellogincallback[2, ]"), NativeEngine.calls());
    }
}

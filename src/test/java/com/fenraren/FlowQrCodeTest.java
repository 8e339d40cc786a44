package com.fenraren;

import static com.fenraren.FlowGiftTest.flow;
import static com.fenraren.FlowGiftTest.next;
import static com.fenraren.FlowGiftTest.openGifting;
import static com.fenraren.FlowGiftTest.openHome;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.sendflow.SF_MainAct;
import com.fenraren.sendflow.SF_QRcode;
import com.fenraren.sendflow.SF_QRcodeOp;
import com.fenraren.sendflow.SF_QRcode_SQ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Face-to-face QR: a QR code made for a gift, scanned back through CaptureActivity and taken in SF_QRcodeOp. */
@RunWith(RobolectricTestRunner.class)
public class FlowQrCodeTest {

    /** The camera preview frame (NV21) that shows the image. */
    private static byte[] frame(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = image.getPixel(x, y);
                nv21[y * w + x] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000);
            }
        }
        for (int i = w * h; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    @Test
    public void giftQrCodeIsScannedAndTaken() throws Exception {
        newAccount("18900000001", "18915000011");
        newAccount("18900000002", "18915000012");
        openGifting("18915000011");
        openGifting("18915000012");
        double giverBefore = flow("18915000011", "GN1");

        // the giver shows a QR code for 50 M
        logIn("18915000011", "123456");
        SF_MainAct home = openHome();
        home.findViewById(R.id.sf_facesendflow_btn).performClick();
        SF_QRcode faceToFace = next(home, SF_QRcode.class);
        Button ok = (Button) faceToFace.findViewById(R.id.btn_ok);
        waitUntil("the rights", ok::isClickable);
        ((EditText) faceToFace.findViewById(R.id.et_flow)).setText("50");
        ok.performClick();
        SF_QRcode_SQ code = next(faceToFace, SF_QRcode_SQ.class);
        ImageView image = (ImageView) code.findViewById(R.id.img_code);
        waitUntil("the QR code", () -> image.getVisibility() == View.VISIBLE);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();

        // the receiver scans it
        logIn("18915000012", "654321");
        SF_MainAct receiverHome = openHome();
        receiverHome.findViewById(R.id.sf_facesendflow_btn).performClick();
        SF_QRcode scanner = next(receiverHome, SF_QRcode.class);
        scanner.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = start(CaptureActivity.class, scan.intent);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(qr.getWidth(), qr.getHeight());
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame(qr));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent scanned = shadowOf(capture).getResultIntent();
        assertTrue(scanned.getStringExtra("result"),
                scanned.getStringExtra("result").startsWith(RuntimeEnvironment.getApplication().getString(R.string.zt_host)
                        + "gdty_zll.htm?td_code="));
        shadowOf(scanner).receiveResult(scan.intent, Activity.RESULT_OK, scanned);

        // and takes the 50 M
        SF_QRcodeOp take = next(scanner, SF_QRcodeOp.class);
        assertEquals("18915000011", ((TextView) take.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("50M", ((TextView) take.findViewById(R.id.tv_msg)).getText().toString());
        Button receive = (Button) take.findViewById(R.id.btn_ok);
        waitUntil("the right to receive", receive::isClickable);
        receive.performClick();
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        assertEquals("转赠成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(giverBefore - 50, flow("18915000011", "GN1"), 0.001);
        assertEquals(50, flow("18915000012", "LLZZ"), 0.001);
    }

    @Test
    public void amountThatIsNoNumberIsRefused() throws Exception {
        newAccount("18900000001", "18915000021");
        openGifting("18915000021");
        logIn("18915000021", "123456");
        SF_MainAct home = openHome();
        home.findViewById(R.id.sf_facesendflow_btn).performClick();
        SF_QRcode faceToFace = next(home, SF_QRcode.class);
        Button ok = (Button) faceToFace.findViewById(R.id.btn_ok);
        waitUntil("the rights", ok::isClickable);
        faceToFace.findViewById(R.id.btn_q_code).performClick();
        ((EditText) faceToFace.findViewById(R.id.et_flow)).setText("50M");
        ok.performClick();
        assertEquals("请输入正确的流量值!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(faceToFace).getNextStartedActivity());
    }
}

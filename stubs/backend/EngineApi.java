/*
 * Part of the backend stand-in (see Backend): the network test engine's server, which the engine's
 * NetworkApi reaches under the setting engine_service_url (/service/).
 *
 * Paths under /service/: getPlugInfo.action (the plug-in settings, "enginePlugin"), getIp.action
 * (the address the client reached this server by), getTaskList.action (P2 = the job's task code:
 * its task list from "engineTasks"), TaskPar.action (one task of a list by its TaskID, "ttid"),
 * getSignalPar.action (the signal corrections, "engineSignalPar"), SlientConfig.action (the silent
 * test schedule, "engineSilentConfig"), upload.action (a result, AES-encrypted by the engine's
 * DataCipher under key EncryIndex: decrypted and kept in "engineUploads", signal reports with
 * flag 1). For the HTTP tasks: file?name= (a file of the size "engineFiles" gives) and upload
 * (an HTTP upload, its size kept in "engineHttpUploads").
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class EngineApi {

    static final String SERVICE = "/service/";

    /** The engine's key table (com.zenvilix.engine.net.DataCipher.keys), by EncryIndex. */
    private static final String[] KEYS = { "zenvilix.engine0", "zenvilix.engine1" };

    static void install() {
        Backend.register(SERVICE + "getPlugInfo.action",
                request -> request.store.data.getJSONObject("enginePlugin"));
        Backend.register(SERVICE + "getIp.action", EngineApi::ip);
        Backend.register(SERVICE + "getTaskList.action", request -> taskList(request));
        Backend.register(SERVICE + "TaskPar.action", EngineApi::taskPar);
        Backend.register(SERVICE + "getSignalPar.action",
                request -> request.store.data.getJSONObject("engineSignalPar"));
        Backend.register(SERVICE + "SlientConfig.action", request -> request.store.list("engineSilentConfig"));
        Backend.register(SERVICE + "upload.action", EngineApi::upload);
        Backend.register(SERVICE + "upload", EngineApi::httpUpload);
        Backend.register(SERVICE + "file", EngineApi::file);
    }

    /** The client is on this machine (loopback), so the address it reached is its own. */
    private static Object ip(Backend.Request request) {
        String host = request.host;
        int colon = host.lastIndexOf(':');
        return colon > 0 ? host.substring(0, colon) : host;
    }

    private static JSONArray taskList(Backend.Request request) throws Exception {
        JSONArray tasks = request.store.data.getJSONObject("engineTasks").optJSONArray(request.param("P2"));
        return tasks == null ? new JSONArray() : tasks;
    }

    private static Object taskPar(Backend.Request request) throws Exception {
        JSONObject lists = request.store.data.getJSONObject("engineTasks");
        for (Iterator<String> codes = lists.keys(); codes.hasNext(); ) {
            JSONArray tasks = lists.getJSONArray(codes.next());
            for (int i = 0; i < tasks.length(); i++) {
                if (tasks.getJSONObject(i).optString("TaskID").equals(request.param("ttid"))) {
                    return tasks.getJSONObject(i);
                }
            }
        }
        return "";
    }

    private static Object upload(Backend.Request request) throws Exception {
        String data = request.param("jsonResult");
        int index = Integer.parseInt(request.param("EncryIndex").isEmpty() ? "0" : request.param("EncryIndex"));
        if (data.isEmpty() || data.length() != Integer.parseInt("0" + request.param("jsonLength").trim())
                || index < 0 || index >= KEYS.length) {
            return "fail";
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEYS[index].getBytes(StandardCharsets.UTF_8), "AES"));
        String json = new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        JSONObject upload = new JSONObject();
        upload.put("flag", request.param("flag"));
        upload.put("result", new JSONObject(json));
        upload.put("time", System.currentTimeMillis());
        request.store.list("engineUploads").put(upload);
        return "ok";
    }

    private static Object httpUpload(Backend.Request request) throws Exception {
        JSONObject upload = new JSONObject();
        upload.put("bytes", request.body.length);
        upload.put("time", System.currentTimeMillis());
        request.store.list("engineHttpUploads").put(upload);
        return "ok";
    }

    /** A file of zeros of the size the store gives. */
    private static Object file(Backend.Request request) throws Exception {
        JSONObject files = request.store.data.getJSONObject("engineFiles");
        return files.has(request.param("name")) ? new byte[files.getInt(request.param("name"))]
                : Backend.fail("404", "no such file: " + request.param("name"));
    }
}

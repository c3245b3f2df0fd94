// Stand-in for the game's sign server, not rebuilt. Run from the project root: java stubs/SignServer.java
// It prints each ticket posted (encoded as DataEncode does) and answers an encoded JsonModel whose
// data holds rtnCode: 0 when ts, playerId, playerLevel and playerSSign are all present, else 1.
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SignServer {

    public static void main(String[] args) throws Exception {
        char[] password = "signstub".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 6511), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/pay/hwsign", exchange -> {
            String ticket = new String(Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes()), UTF_8);
            System.out.println(ticket);
            int rtnCode = 0;
            for (String key : new String[] {"ts", "playerId", "playerLevel", "playerSSign"}) {
                if (!Pattern.compile("\"" + key + "\":(?!null)").matcher(ticket).find()) {
                    rtnCode = 1;
                }
            }
            byte[] reply = Base64.getEncoder().encode(("{\"code\":0,\"data\":{\"rtnCode\":" + rtnCode + "}}").getBytes(UTF_8));
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("SignServer listening on 6511");
    }
}

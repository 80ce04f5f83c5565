package console;

import com.google.gson.Gson;

import org.apache.qpid.server.SystemLauncher;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.config.ConfigKeys;

/**
 * The message-queue pages' AMQP 0-9-1 broker (ZTBEJSApi.mqttReconnect, BztRabitMQEjsActivity): the
 * real Apache Qpid Broker-J run in this JVM, in memory, on 127.0.0.1:5671 (the app's mq_broker_host
 * and TLS port) with a self-signed certificate made at start. It takes the user the app signs in
 * with (ConfigKeys.schemeName / ConfigKeys.appKey), and the JVM's default TLS context is set to
 * trust its certificate, as a phone would trust the real broker's.
 */
public class AmqpBroker {

    public static final int PORT = 5671;

    private final SystemLauncher launcher = new SystemLauncher();

    public static AmqpBroker start() throws Exception {
        File dir = Files.createTempDirectory("amqp-broker").toFile();
        // deleteOnExit runs in reverse order of registration, so the files registered later are
        // removed before the folder, which is deleted only if then empty.
        dir.deleteOnExit();
        // Protects both the key entry and the store; the config's keystore password must be the
        // same text.
        char[] secret = "broker".toCharArray();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        long now = System.currentTimeMillis();
        // Serial is the current millis; validity runs from 60,000 ms before now to 86,400,000 ms
        // (one day) after, so the certificate is valid at once.
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 86_400_000L), name, pair.getPublic())
                // the address the client checks the certificate against
                .addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // A KeyStore must be loaded, here empty, before entries can be set.
        keys.load(null, null);
        keys.setKeyEntry("broker", pair.getPrivate(), secret, new Certificate[]{cert});
        File keyFile = new File(dir, "broker.p12");
        keyFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(keyFile)) {
            keys.store(out, secret);
        }

        // toJson quotes and escapes the user name, password and path so they can be spliced into
        // the config text.
        Gson gson = new Gson();
        // The virtual host's own configuration is a JSON string inside the JSON, hence the doubly
        // escaped quotes; the defaultAlias sends connections to the in-memory default node.
        String config = "{\"name\":\"mq\",\"modelVersion\":\"9.1\","
                + "\"authenticationproviders\":[{\"name\":\"app\",\"type\":\"Plain\",\"users\":[{\"name\":" + gson.toJson(ConfigKeys.schemeName)
                + ",\"type\":\"managed\",\"password\":" + gson.toJson(ConfigKeys.appKey) + "}]}],"
                + "\"keystores\":[{\"name\":\"tls\",\"type\":\"FileKeyStore\",\"storeUrl\":" + gson.toJson(keyFile.getPath())
                + ",\"password\":\"broker\",\"keyStoreType\":\"PKCS12\"}],"
                + "\"ports\":[{\"name\":\"AMQPS\",\"port\":" + PORT + ",\"bindingAddress\":\"127.0.0.1\",\"transports\":[\"SSL\"],"
                + "\"keyStore\":\"tls\",\"authenticationProvider\":\"app\",\"protocols\":[\"AMQP_0_9_1\"],"
                + "\"virtualhostaliases\":[{\"name\":\"defaultAlias\",\"type\":\"defaultAlias\"}]}],"
                + "\"virtualhostnodes\":[{\"name\":\"default\",\"type\":\"Memory\",\"defaultVirtualHostNode\":\"true\","
                + "\"virtualHostInitialConfiguration\":\"{\\\"type\\\":\\\"Memory\\\"}\"}]}";
        File configFile = new File(dir, "config.json");
        configFile.deleteOnExit();
        Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));

        Map<String, Object> context = new HashMap<>();
        // Keeps the broker's working files inside the temporary folder.
        context.put("qpid.work_dir", dir.getPath());
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("type", "Memory");
        attributes.put("initialConfigurationLocation", configFile.toURI().toString());
        attributes.put("startupLoggedToSystemOut", false);
        // no extra system properties (the default is a classpath: address, unknown outside a test run's class path)
        File properties = new File(dir, "system.properties");
        // An empty file, so startup reads no extra system properties.
        properties.createNewFile();
        properties.deleteOnExit();
        attributes.put("initialSystemPropertiesLocation", properties.getPath());
        attributes.put("context", context);
        AmqpBroker broker = new AmqpBroker();
        broker.launcher.startup(attributes);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("broker", cert);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // From here on, connections made with the default context trust this one certificate
        // alone.
        SSLContext.setDefault(tls);
        return broker;
    }

    public void stop() {
        launcher.shutdown();
    }
}

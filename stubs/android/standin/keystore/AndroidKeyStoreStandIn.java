/*
 * Stand-in for the device's key store: the JCA provider "AndroidKeyStore", which Android installs
 * on a device and which Robolectric does not have. install() registers it (unless a provider of
 * that name is present, as on a device). Keys live in memory for the life of the process (of the
 * class loader), so a key made once is found again under its alias, and they are ordinary JCA keys
 * that the platform's Cipher works with:
 * - KeyStore "AndroidKeyStore": load(null), aliases, containsAlias, getEntry(alias, null) /
 *   getKey / getCertificate / getCertificateChain, setKeyEntry, deleteEntry;
 * - KeyPairGenerator "RSA", initialized with a KeyGenParameterSpec (or the older
 *   KeyPairGeneratorSpec): keeps the pair under the spec's alias with a self-signed certificate
 *   (subject, serial and dates of the spec); use it with "RSA/ECB/PKCS1Padding";
 * - KeyGenerator "AES", initialized with a KeyGenParameterSpec: keeps the key under the spec's
 *   alias; use it with "AES/GCM/NoPadding" (let the Cipher choose the IV, as the device requires).
 */
package standin.keystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public final class AndroidKeyStoreStandIn extends Provider {

	public static final String NAME = "AndroidKeyStore";

	/** The stored entries by alias, shared by every KeyStore instance (one key store per process). */
	private static final Map<String, StoredEntry> entries = Collections.synchronizedMap(new LinkedHashMap<String, StoredEntry>());

	private AndroidKeyStoreStandIn() {
		super(NAME, 1.0, "In-memory stand-in for the device key store");
		putService(new SpiService(this, "KeyStore", NAME));
		putService(new SpiService(this, "KeyPairGenerator", "RSA"));
		putService(new SpiService(this, "KeyGenerator", "AES"));
	}

	/**
	 * Registers the provider unless one named "AndroidKeyStore" is present. A copy of this
	 * stand-in from another class loader (another Robolectric sandbox) is replaced, since it does
	 * not know this loader's key specs.
	 */
	public static synchronized void install() {
		Provider present = Security.getProvider(NAME);
		if (present != null && present.getClass() != AndroidKeyStoreStandIn.class
				&& present.getClass().getName().equals(AndroidKeyStoreStandIn.class.getName())) {
			Security.removeProvider(NAME);
			present = null;
		}
		if (present == null) {
			Security.addProvider(new AndroidKeyStoreStandIn());
		}
	}

	private static final class StoredEntry {
		final Key key;
		final Certificate[] chain;
		final Date created = new Date();

		StoredEntry(Key key, Certificate[] chain) {
			this.key = key;
			this.chain = chain;
		}
	}

	private static final class SpiService extends Service {

		SpiService(Provider provider, String type, String algorithm) {
			super(provider, type, algorithm, AndroidKeyStoreStandIn.class.getName() + "$" + type, null, null);
		}

		@Override
		public Object newInstance(Object constructorParameter) {
			if ("KeyStore".equals(getType())) {
				return new KeyStoreImpl();
			} else if ("KeyPairGenerator".equals(getType())) {
				return new RsaKeyPairGenerator();
			}
			return new AesKeyGenerator();
		}
	}

	/** The key store; it keeps nothing of its own: every instance reads the process's entries. */
	static final class KeyStoreImpl extends KeyStoreSpi {

		@Override
		public Key engineGetKey(String alias, char[] password) {
			StoredEntry entry = entries.get(alias);
			return entry != null ? entry.key : null;
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			StoredEntry entry = entries.get(alias);
			return entry != null && entry.chain != null ? entry.chain.clone() : null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			StoredEntry entry = entries.get(alias);
			return entry != null && entry.chain != null ? entry.chain[0] : null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			StoredEntry entry = entries.get(alias);
			return entry != null ? entry.created : null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
			if (key instanceof PrivateKey && (chain == null || chain.length == 0)) {
				throw new KeyStoreException("A private key needs its certificate chain");
			}
			entries.put(alias, new StoredEntry(key, chain != null && chain.length > 0 ? chain.clone() : null));
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
			throw new KeyStoreException("Encoded keys are not supported");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			entries.put(alias, new StoredEntry(null, new Certificate[] { cert }));
		}

		@Override
		public void engineDeleteEntry(String alias) {
			entries.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			synchronized (entries) {
				return Collections.enumeration(new ArrayList<String>(entries.keySet()));
			}
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return entries.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return entries.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			StoredEntry entry = entries.get(alias);
			return entry != null && entry.key != null;
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			StoredEntry entry = entries.get(alias);
			return entry != null && entry.key == null;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			synchronized (entries) {
				for (Map.Entry<String, StoredEntry> entry : entries.entrySet()) {
					Certificate[] chain = entry.getValue().chain;
					if (chain != null && chain[0].equals(cert)) {
						return entry.getKey();
					}
				}
			}
			return null;
		}

		/** The device's key store is not written to a stream; neither is this one. */
		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException("The key store cannot be stored to a stream");
		}

		/** Only load(null): the entries are already in memory. */
		@Override
		public void engineLoad(InputStream stream, char[] password) {
			if (stream != null) {
				throw new IllegalArgumentException("The key store cannot be loaded from a stream");
			}
		}

		/** Entries need no protection parameter, as on the device: getEntry(alias, null). */
		@Override
		public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
			StoredEntry entry = entries.get(alias);
			if (entry == null) {
				return null;
			} else if (entry.key == null) {
				return new KeyStore.TrustedCertificateEntry(entry.chain[0]);
			} else if (entry.key instanceof PrivateKey) {
				return new KeyStore.PrivateKeyEntry((PrivateKey) entry.key, entry.chain.clone());
			}
			return new KeyStore.SecretKeyEntry((SecretKey) entry.key);
		}
	}

	/** RSA key pairs under the alias of a KeyGenParameterSpec or KeyPairGeneratorSpec. */
	static final class RsaKeyPairGenerator extends KeyPairGeneratorSpi {

		private String alias;
		private int keySize;
		private X500Principal subject;
		private BigInteger serialNumber;
		private Date notBefore;
		private Date notAfter;
		private SecureRandom random;

		@Override
		public void initialize(int keysize, SecureRandom random) {
			throw new IllegalArgumentException("Initialize with a KeyGenParameterSpec that names the alias");
		}

		@Override
		public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
			if (params instanceof KeyGenParameterSpec) {
				KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
				init(spec.getKeystoreAlias(), spec.getKeySize(), spec.getCertificateSubject(),
						spec.getCertificateSerialNumber(), spec.getCertificateNotBefore(), spec.getCertificateNotAfter());
			} else if (params instanceof KeyPairGeneratorSpec) {
				KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
				init(spec.getKeystoreAlias(), spec.getKeySize(), spec.getSubjectDN(),
						spec.getSerialNumber(), spec.getStartDate(), spec.getEndDate());
			} else {
				throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec or KeyPairGeneratorSpec");
			}
			this.random = random != null ? random : new SecureRandom();
		}

		private void init(String alias, int keySize, X500Principal subject, BigInteger serialNumber, Date notBefore, Date notAfter) {
			this.alias = alias;
			this.keySize = keySize > 0 ? keySize : 2048;
			this.subject = subject != null ? subject : new X500Principal("CN=" + alias);
			this.serialNumber = serialNumber != null ? serialNumber : BigInteger.ONE;
			this.notBefore = notBefore != null ? notBefore : new Date(0L);
			Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			end.clear();
			end.set(2048, Calendar.JANUARY, 1);
			this.notAfter = notAfter != null ? notAfter : end.getTime();
		}

		@Override
		public KeyPair generateKeyPair() {
			if (alias == null) {
				throw new IllegalStateException("Not initialized with a KeyGenParameterSpec");
			}
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", otherProvider("KeyPairGenerator.RSA"));
				generator.initialize(keySize, random);
				KeyPair keyPair = generator.generateKeyPair();
				Certificate certificate = selfSignedCertificate(keyPair, subject, serialNumber, notBefore, notAfter);
				entries.put(alias, new StoredEntry(keyPair.getPrivate(), new Certificate[] { certificate }));
				return keyPair;
			} catch (Exception e) {
				throw new IllegalStateException("Could not generate the key pair", e);
			}
		}
	}

	/** AES keys under the alias of a KeyGenParameterSpec. */
	static final class AesKeyGenerator extends KeyGeneratorSpi {

		private String alias;
		private int keySize;
		private SecureRandom random;

		@Override
		protected void engineInit(SecureRandom random) {
			throw new IllegalArgumentException("Initialize with a KeyGenParameterSpec that names the alias");
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
			throw new IllegalArgumentException("Initialize with a KeyGenParameterSpec that names the alias");
		}

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
			if (!(params instanceof KeyGenParameterSpec)) {
				throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec");
			}
			KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
			int size = spec.getKeySize() > 0 ? spec.getKeySize() : 128;
			if (size != 128 && size != 192 && size != 256) {
				throw new InvalidAlgorithmParameterException("AES key size must be 128, 192 or 256");
			}
			this.alias = spec.getKeystoreAlias();
			this.keySize = size;
			this.random = random != null ? random : new SecureRandom();
		}

		@Override
		protected SecretKey engineGenerateKey() {
			if (alias == null) {
				throw new IllegalStateException("Not initialized with a KeyGenParameterSpec");
			}
			byte[] bytes = new byte[keySize / 8];
			random.nextBytes(bytes);
			SecretKey key = new SecretKeySpec(bytes, "AES");
			entries.put(alias, new StoredEntry(key, null));
			return key;
		}
	}

	/** The first registered provider of the service other than this one (e.g. the JDK's RSA). */
	private static Provider otherProvider(String service) {
		Provider[] providers = Security.getProviders(service);
		if (providers != null) {
			for (Provider provider : providers) {
				if (!NAME.equals(provider.getName())) {
					return provider;
				}
			}
		}
		throw new IllegalStateException("No provider for " + service);
	}

	private static final byte[] SHA256_WITH_RSA = der(0x30, der(0x06, new byte[] { 0x2A, (byte) 0x86, 0x48, (byte) 0x86,
			(byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B }), new byte[] { 0x05, 0x00 });

	/** An X.509 (v1) certificate of the key pair, signed with its own private key. */
	private static Certificate selfSignedCertificate(KeyPair keyPair, X500Principal subject, BigInteger serialNumber,
			Date notBefore, Date notAfter) throws Exception {
		byte[] name = subject.getEncoded();
		byte[] toBeSigned = der(0x30, der(0x02, serialNumber.toByteArray()), SHA256_WITH_RSA, name,
				der(0x30, time(notBefore), time(notAfter)), name, keyPair.getPublic().getEncoded());
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(keyPair.getPrivate());
		signature.update(toBeSigned);
		byte[] signed = signature.sign();
		byte[] bits = new byte[signed.length + 1];
		System.arraycopy(signed, 0, bits, 1, signed.length);
		byte[] encoded = der(0x30, toBeSigned, SHA256_WITH_RSA, der(0x03, bits));
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
	}

	/** UTCTime for the years 1950-2049, GeneralizedTime otherwise (RFC 5280). */
	private static byte[] time(Date date) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		boolean utcTime = year >= 1950 && year < 2050;
		SimpleDateFormat format = new SimpleDateFormat(utcTime ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return der(utcTime ? 0x17 : 0x18, format.format(date).getBytes(Charset.forName("US-ASCII")));
	}

	/** One DER element: tag, length, and the parts as its contents. */
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			contents.write(part, 0, part.length);
		}
		int length = contents.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (length < 0x80) {
			out.write(length);
		} else {
			int bytes = length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--) {
				out.write(length >> (8 * i));
			}
		}
		byte[] body = contents.toByteArray();
		out.write(body, 0, body.length);
		return out.toByteArray();
	}
}

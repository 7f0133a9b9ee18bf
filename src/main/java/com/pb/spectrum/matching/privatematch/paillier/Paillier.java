package com.pb.spectrum.matching.privatematch.paillier;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The Paillier cryptosystem: encryption is additively homomorphic, so the product of two cipher
 * texts decrypts to the sum of their plain texts, and a cipher text raised to k decrypts to k times
 * its plain text. Plain texts are taken modulo n.
 * <p>
 * The public key text is "n:g", the private key text "n:g:lambda:mu", each number in hex, on one
 * line. An instance given only the private key also encrypts.
 */
public class Paillier {

	private static final String SEPARATOR = ":";
	private static final SecureRandom RANDOM = new SecureRandom();

	private BigInteger n;
	private BigInteger nSquare;
	private BigInteger g;
	private BigInteger lambda;
	private BigInteger mu;

	/**
	 * Makes a key pair whose modulus n = pq has the given number of bits, with g = n + 1,
	 * lambda = lcm(p - 1, q - 1) and mu = L(g^lambda mod n^2)^-1 mod n.
	 */
	public void generateKeys(int bits) throws PaillierException {
		// Each prime gets half the bits, so 16 bits means two 8-bit primes.
		if (bits < 16) {
			throw new PaillierException("A Paillier key needs at least 16 bits, not " + bits + ".");
		}
		BigInteger p, q;
		do {
			p = BigInteger.probablePrime(bits / 2, RANDOM);
			q = BigInteger.probablePrime(bits - bits / 2, RANDOM);
		} while (p.equals(q) || p.multiply(q).bitLength() != bits);
		BigInteger pMinusOne = p.subtract(BigInteger.ONE);
		BigInteger qMinusOne = q.subtract(BigInteger.ONE);
		// With g = n + 1, g^k mod n^2 = 1 + kn, so mu comes out as lambda^-1 mod n.
		setModulus(p.multiply(q), p.multiply(q).add(BigInteger.ONE));
		lambda = pMinusOne.multiply(qMinusOne).divide(pMinusOne.gcd(qMinusOne));
		mu = l(g.modPow(lambda, nSquare)).modInverse(n);
	}

	public String getPublicKey() {
		return n.toString(16) + SEPARATOR + g.toString(16);
	}

	public String getPrivateKey() {
		return getPublicKey() + SEPARATOR + lambda.toString(16) + SEPARATOR + mu.toString(16);
	}

	/**
	 * Reads a public key text; white space around it, such as a line end, is ignored.
	 */
	public void setPublicKey(String publicKey) throws PaillierException {
		BigInteger[] numbers = parse(publicKey, 2);
		setModulus(numbers[0], numbers[1]);
	}

	/**
	 * Reads a private key text; white space around it, such as a line end, is ignored.
	 */
	public void setPrivateKey(String privateKey) throws PaillierException {
		BigInteger[] numbers = parse(privateKey, 4);
		setModulus(numbers[0], numbers[1]);
		lambda = numbers[2];
		mu = numbers[3];
	}

	/**
	 * g^(m mod n) * r^n mod n^2, with r random and prime to n; a negative m is taken modulo n.
	 */
	public BigInteger encrypt(BigInteger m) {
		BigInteger r;
		do {
			r = new BigInteger(n.bitLength(), RANDOM);
		} while (r.signum() == 0 || r.compareTo(n) >= 0 || !r.gcd(n).equals(BigInteger.ONE));
		return g.modPow(m.mod(n), nSquare).multiply(r.modPow(n, nSquare)).mod(nSquare);
	}

	/**
	 * L(c^lambda mod n^2) * mu mod n; needs the private key.
	 */
	public BigInteger decrypt(BigInteger c) throws PaillierException {
		// Only generateKeys and setPrivateKey set lambda; an instance given only the public key
		// stops here.
		if (lambda == null) {
			throw new PaillierException("Decryption needs the private key.");
		}
		return l(c.modPow(lambda, nSquare)).multiply(mu).mod(n);
	}

	/**
	 * The cipher text of the sum of the two plain texts.
	 */
	public BigInteger add(BigInteger c1, BigInteger c2) {
		// Sums wrap modulo n, as all plain texts do.
		return c1.multiply(c2).mod(nSquare);
	}

	/**
	 * The cipher text of the plain text times a random r in [1, n - 1]: zero stays zero, anything
	 * else becomes a random number.
	 */
	public BigInteger multiplyRandom(BigInteger c) {
		BigInteger r;
		do {
			r = new BigInteger(n.bitLength(), RANDOM);
		} while (r.signum() == 0 || r.compareTo(n) >= 0);
		return c.modPow(r, nSquare);
	}

	private void setModulus(BigInteger n, BigInteger g) {
		this.n = n;
		this.nSquare = n.multiply(n);
		this.g = g;
	}

	private BigInteger l(BigInteger u) {
		// For u = c^lambda mod n^2 of a valid cipher text, u - 1 is a multiple of n, so the
		// division is exact.
		return u.subtract(BigInteger.ONE).divide(n);
	}

	private static BigInteger[] parse(String key, int count) throws PaillierException {
		// split drops trailing empty parts, so "a:b:" still reads as two numbers; an empty inner
		// part fails as not hex.
		String[] parts = key == null ? new String[0] : key.trim().split(SEPARATOR);
		if (parts.length != count) {
			throw new PaillierException("A Paillier key text of " + count + " numbers was expected.");
		}
		BigInteger[] numbers = new BigInteger[count];
		try {
			for (int i = 0; i < count; i++) {
				numbers[i] = new BigInteger(parts[i], 16);
			}
		}
		catch (NumberFormatException e) {
			throw new PaillierException("A Paillier key text holds a number that is not hex.", e);
		}
		return numbers;
	}

}

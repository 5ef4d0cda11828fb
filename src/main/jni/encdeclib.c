/*
 * encdeclib: the cipher of the hidden photos' header blocks, behind Util.decryptPWD.
 * Mode 1 turns 16 hex characters into 32 hex characters of cipher text (two XTEA blocks);
 * mode 2 turns those 32 back into the same 16. Any other input comes back unchanged.
 */
#include <jni.h>
#include <stdint.h>

static const uint32_t KEY[4] = { 0x5EC7E76Au, 0x6A7DE2B1u, 0x0D7ADE40u, 0x91F3C58Eu };
static const char HEX[] = "0123456789ABCDEF";

static void xtea(uint32_t v[2], int decrypt)
{
	uint32_t v0 = v[0], v1 = v[1], delta = 0x9E3779B9u, sum = decrypt ? delta * 32 : 0;
	int i;

	for (i = 0; i < 32; i++) {
		if (decrypt) {
			v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + KEY[(sum >> 11) & 3]);
			sum -= delta;
			v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + KEY[sum & 3]);
		} else {
			v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + KEY[sum & 3]);
			sum += delta;
			v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + KEY[(sum >> 11) & 3]);
		}
	}
	v[0] = v0;
	v[1] = v1;
}

static int hexval(jchar c)
{
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	return -1;
}

/* The 16 bytes run through XTEA as two big-endian 64-bit blocks. */
static void crypt16(unsigned char b[16], int decrypt)
{
	int i, k;

	for (k = 0; k < 16; k += 8) {
		uint32_t v[2];
		for (i = 0; i < 2; i++)
			v[i] = (uint32_t) b[k + 4 * i] << 24 | (uint32_t) b[k + 4 * i + 1] << 16
				| (uint32_t) b[k + 4 * i + 2] << 8 | b[k + 4 * i + 3];
		xtea(v, decrypt);
		for (i = 0; i < 8; i++)
			b[k + i] = (unsigned char) (v[i / 4] >> (24 - 8 * (i % 4)));
	}
}

JNIEXPORT jstring JNICALL Java_com_dradevo_common_Util_decryptPWD(JNIEnv *env, jobject thiz, jstring data, jint mode)
{
	jsize len = (*env)->GetStringLength(env, data), outLen = 0;
	const jchar *in = (*env)->GetStringChars(env, data, NULL);
	unsigned char b[16];
	jchar out[32];
	int i;

	if (mode == 1 && len == 16) {
		for (i = 0; i < 16; i++)
			b[i] = (unsigned char) in[i];
		crypt16(b, 0);
		for (i = 0; i < 16; i++) {
			out[2 * i] = HEX[b[i] >> 4];
			out[2 * i + 1] = HEX[b[i] & 15];
		}
		outLen = 32;
	} else if (mode == 2 && len == 32) {
		for (i = 0; i < 16 && hexval(in[2 * i]) >= 0 && hexval(in[2 * i + 1]) >= 0; i++)
			b[i] = (unsigned char) (hexval(in[2 * i]) << 4 | hexval(in[2 * i + 1]));
		if (i == 16) {
			crypt16(b, 1);
			for (i = 0; i < 16; i++)
				out[i] = b[i];
			outLen = 16;
		}
	}
	(*env)->ReleaseStringChars(env, data, in);
	return outLen ? (*env)->NewString(env, out, outLen) : data;
}

package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the stand-in for the app's backend server: the placeholder images (solid-colour PNGs,
 * path /image/WxH/RRGGBB.png) and the one-page contract PDFs (ASCII text, with a correct xref).
 */
final class Docs {
	private static final Pattern patImage = Pattern.compile("/image/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png");

	private Docs() { }

	static byte[] png(String sPath) throws Exception {
		Matcher m = patImage.matcher(sPath);
		int w, h;
		if (!m.matches() || (w = Integer.parseInt(m.group(1))) < 1 || w > 1024 || (h = Integer.parseInt(m.group(2))) < 1 || h > 1024)
			throw new IouStore.Fail(1, "no such image");
		int rgb = Integer.parseInt(m.group(3), 16);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, k = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw);
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String sType, byte[] by) throws Exception {
		byte[] byType = sType.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(byType);
		crc.update(by);
		out.write(ByteBuffer.allocate(4).putInt(by.length).array());
		out.write(byType);
		out.write(by);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** One page of Helvetica text lines; characters outside ASCII show as '?'. */
	static byte[] pdf(List<String> lsLine) {
		StringBuilder c = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL\n");
		for (String s : lsLine)
			c.append('(').append(s.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*\n");
		c.append("ET");
		String[] as = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream"};
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (as.length + 1) + "\n0000000000 65535 f \n");
		for (int k = 0; k < as.length; k++) {
			xref.append(String.format("%010d 00000 n \n", sb.length()));
			sb.append(k + 1).append(" 0 obj\n").append(as[k]).append("\nendobj\n");
		}
		int iXref = sb.length();
		sb.append(xref).append("trailer\n<< /Size ").append(as.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(iXref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}
}

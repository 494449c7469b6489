/*
 * A PointListAdapterHost variant that carries one flag bit and reports a tracking id chosen from
 * that bit. The other constructor arguments go straight to the superclass.
 */
package unnamed;

import java.util.List;

class FlagColorDialog extends PointListAdapterHost {
    
	final MarketActivity activity;
	
	private final int flag;

	FlagColorDialog(MarketActivity marketActivity, TextLinkView2 textLinkView2, MarketActivity host, int attrIndex, List data, int flagBit) {
		super(textLinkView2, host, attrIndex, data);
		this.activity = marketActivity;
		this.flag = flagBit;
	}

	@Override
	public int getTrackingId() {
		int i;
		// Only the single-bit flags from 1 through 16384 map to ids. Zero, combined bits such as
		// 3, or any other value fall to the default 0.
		switch (this.flag) {
		case 1:
			i = 17825796;
			break;
		case 2:
			i = 7602183;
			break;
		case 4:
			i = 1114129;
			break;
		case 8:
			i = 2031629;
			break;
		case 16:
			i = 1245190;
			break;
		case 32:
			i = 1835035;
			break;
		case 64:
			i = 3211278;
			break;
		case 128:
			i = 3276806;
			break;
		case 256:
			i = 3538957;
			break;
		case 512:
			i = 4259854;
			break;
		case 1024:
			i = 4980749;
			break;
		case 2048:
			i = 4915219;
			break;
		case 4096:
			i = 4325380;
			break;
		case 8192:
			i = 7340037;
			break;
		case 16384:
			i = 38797317;
			break;
		default:
			i = 0;
			break;
		}
		return i;
	}
}

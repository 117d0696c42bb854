/*
 * Holds resource ids as public static int fields that are filled at runtime. init walks every
 * nested class and takes its simple name as the resource type, or for a single letter the type at
 * the same index in LETTER_TYPES. It turns each field name into a resource name and stores
 * whatever getIdentifier returns. Callers read the fields directly, so init has to run before any
 * of them is used; before that, every field still holds its default of 0.
 */
package com.zenlanor.sdk.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Resource ids looked up by name, so the SDK needs no generated R class. The resource name is the
 * field name with "_" put between a lower-case letter or digit and a following capital, all in
 * lower case: dialogFrame is dialog_frame, aY is a_y. The lettered classes hold anims (a), ids (d),
 * layouts (e) and styles (h). init fills every field; a name that is not found stays 0.
 */
public class ResourceIds {
	/**
	 * The simple name id is itself the type passed to getIdentifier, and the same holds for
	 * layout, drawable, string, style, anim, color and raw below.
	 */
	public static class id {
		public static int account_text;
		public static int agree_checkbox;
		public static int agreement_link;
		public static int amount_grid;
		public static int amount_input;
		public static int amount_text;
		/**
		 * amountGrid converts to amount_grid, the same name as the field above it, so both get one
		 * id; exchangeTipsText, rechargeLink and tipsToggle pair up with their snake-case twins
		 * the same way.
		 */
		public static int amountGrid;
		public static int avatar;
		public static int avatar_image;
		public static int balance_text;
		public static int bind_btn;
		public static int bonus_text;
		public static int bonusHintText;
		public static int bonusPanel;
		public static int bonusValueText;
		public static int bottomMenuFirst;
		public static int bottomMenuSecond;
		public static int bottomMenuThird;
		public static int bound_phone_text;
		public static int buttonBar;
		public static int buttonDivider;
		public static int cardInputPanel;
		public static int cardNumberInput;
		public static int cardPasswordInput;
		public static int cardTypeTabOne;
		public static int cardTypeTabThree;
		public static int cardTypeTabTwo;
		public static int clear_amount;
		public static int closeButton;
		public static int code_edit;
		public static int code_input;
		public static int code_sent_text;
		public static int coin_hint;
		public static int coin_info_layout;
		public static int coin_info_text;
		public static int coin_rate_text;
		public static int confirm_button;
		public static int content_layout;
		public static int contentContainer;
		/**
		 * Names already in snake case pass through unchanged, since the pattern needs a capital
		 * letter to insert an underscore.
		 */
		public static int cy_layer_back_image;
		public static int cy_layer_right_image;
		public static int cy_layer_title_text;
		public static int dialogTitle;
		public static int exchange_tips_text;
		public static int exchangeTipsText;
		public static int fixed_amount_layout;
		public static int fixed_amount_text;
		public static int get_code_text;
		public static int grid_layout;
		public static int guestPanel;
		public static int header_view;
		public static int helpMenuItemIcon;
		public static int helpMenuItemName;
		public static int helpMenuList;
		public static int input_edit;
		public static int input_layout;
		public static int loading_view;
		public static int loadingImage;
		public static int loadingText;
		public static int memberPanel;
		public static int messageText;
		public static int negativeButton;
		public static int next_btn;
		public static int password_clear;
		public static int password_error;
		public static int password_input;
		public static int pay_fragment_container;
		public static int pay_tab_group;
		public static int payButton;
		public static int phone_edit;
		public static int phone_number_text;
		public static int phone_tips;
		public static int positiveButton;
		public static int qq_tips;
		public static int rate_text;
		public static int recharge_link;
		public static int rechargeLink;
		public static int refreshButton;
		public static int register_button;
		public static int rewardBonus;
		public static int rewardClose;
		public static int rewardConfirm;
		public static int scroll_content;
		public static int selectedAmountText;
		public static int send_code_btn;
		public static int send_code_button;
		public static int sms_hint_text;
		public static int sms_limit_text;
		public static int submit_button;
		public static int tab_alipay;
		public static int tab_coin_pay;
		public static int tab_phone_card;
		public static int tab_union_pay;
		public static int tab_union_pay_2;
		public static int tips_layout;
		public static int tips_toggle;
		public static int tipsPanel;
		public static int tipsToggle;
		public static int toastContent;
		public static int toastText;
		public static int unbind_button;
		public static int unit_label;
		public static int unit_label_secondary;
		public static int user_header;
		public static int user_info;
		public static int username_clear;
		public static int username_edit;
		public static int username_error;
		public static int username_input;
	}

	public static class layout {
		public static int activity_forget_password_validate;
		public static int activity_forget_password_validate_land;
		public static int activity_pay;
		public static int activity_recharge;
		public static int activity_recharge_land;
		public static int alipay_landscape;
		public static int alipay_portrait;
		public static int bottomMenuDialog;
		public static int cyou_com_bind_phone_layout;
		public static int cyou_com_forget_password_layout;
		public static int cyou_com_forget_password_layout_landscape;
		public static int cyou_com_payment_amount_item_layout;
		public static int dialogFrame;
		public static int doubleTextToast;
		public static int helpMenuItem;
		public static int helpMenuPopup;
		public static int loadingView;
		public static int messageContent;
		public static int payFormLandscape;
		public static int payFormPortrait;
		public static int phoneCardContent;
		public static int phoneCardPay;
		public static int register_layout;
		public static int rewardDialog;
		public static int single_input_layout;
		public static int single_input_layout_land;
		public static int toast;
		public static int unbind_phone_layout;
	}

	public static class drawable {
		public static int cyou_common_payment_amount_item_normal_bg;
		public static int cyou_common_payment_amount_item_selected_bg;
		public static int help_menu_bind_phone_icon;
		public static int help_menu_phone_icon;
		public static int help_menu_qq_icon;
		public static int help_menu_recharge_icon;
		public static int help_menu_unbind_phone_icon;
		public static int tabNormal;
		public static int tabSelected;
		public static int tips_collapsed;
		public static int tips_expanded;
		/**
		 * tipsCollapsed and tipsExpanded convert to the same names as tips_collapsed and
		 * tips_expanded, so each pair holds a single id.
		 */
		public static int tipsCollapsed;
		public static int tipsExpanded;
	}

	public static class string {
		public static int cyou_com_title_forget_password;
		public static int reset_password_title;
		public static int title_forget_password;
	}

	public static class style {
		public static int bottomMenuDialogTheme;
		public static int dialogTheme;
		public static int rewardDialogTheme;
		public static int sdk_theme;
	}

	public static class anim {
		public static int loadingAnim;
		public static int progressBarAnim;
	}

	public static class color {
		public static int cyou_cm_text_black;
		public static int cyou_cm_text_white;
	}

	/**
	 * Looked up under type raw, the kind of id that openRawResource takes, as in
	 * ResourceUtil.getFileFromRaw.
	 */
	public static class raw {
		public static int game_id;
		public static int user_agreement;
	}

	/**
	 * A one-letter class name is not a resource type, so init finds its letter in LETTERS and uses
	 * the type at the same index in LETTER_TYPES.
	 */
	public static class a {
		public static int d;
	}

	public static class d {
		/**
		 * A has no lower-case letter before it, so it only lowers to a; aK gets an underscore and
		 * becomes a_k.
		 */
		public static int A;
		public static int aK;
		public static int aL;
		public static int aO;
		public static int aP;
		public static int ar;
		public static int at;
		public static int aU;
		public static int au;
		public static int av;
		public static int aY;
		public static int aZ;
		public static int B;
		public static int ba;
		public static int bb;
		public static int cB;
		public static int cF;
		public static int cI;
		public static int cJ;
		public static int cO;
		public static int cP;
		public static int cp;
		public static int cQ;
		public static int cR;
		public static int cs;
		public static int ct;
		public static int cv;
		public static int cz;
		public static int q;
		public static int r;
		public static int s;
		public static int w;
		public static int z;
	}

	public static class e {
		public static int C;
		public static int D;
		public static int E;
		public static int F;
		public static int u;
	}

	public static class h {
		/**
		 * h.r and d.r share the name r but are looked up under style and id respectively, so each
		 * gets its own value.
		 */
		public static int p;
		public static int r;
	}

	/**
	 * LETTERS and LETTER_TYPES are parallel: index i of one pairs with index i of the other, so a
	 * new letter class needs an entry in both at the same position.
	 */
	private static final String LETTERS = "adeh";
	private static final String[] LETTER_TYPES = { "anim", "id", "layout", "style" };

	public static void init(Context context) {
		String packageName = context.getPackageName();
		for (Class<?> cls : ResourceIds.class.getClasses()) {
			String type = cls.getSimpleName();
			// Only one-letter names are translated; a one-letter class whose letter is missing
			// from LETTERS makes indexOf return -1, and the array read then throws and stops init.
			if (type.length() == 1) {
				type = LETTER_TYPES[LETTERS.indexOf(type)];
			}
			// getFields returns only public fields, and every field here is static, which is why
			// setInt is given null as its target.
			for (Field field : cls.getFields()) {
				String name = field.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
				try {
					// The package name comes from the context, so the resources are searched under
					// the app's package and must exist there under these exact names.
					field.setInt(null, context.getResources().getIdentifier(name, type, packageName));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Label that shows a product price, first from a fallback string and later from the Information's
 * local pricing, once tutorialHandler reports installed. Either source can be multiplied through
 * scalePrice, which finds the first numeric run in the text, guesses its separators, scales it and
 * writes it back in place. setProduct resets the lookup, and validate performs it at most once per
 * product.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.context.MainGame;
import app.core.Game;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceLabel extends Label {

    /**
     * Set by validate from the lookup; null until then and after each product change.
     */
    public Information information;

    private MainGame app;

    private String productId;
    private float multiplier;
    /**
     * Guards the lookup so validate queries only once after each setProduct.
     */
    private boolean requested;

    private void init() {

        app = (MainGame) Game.getInstance();
    }

    public static String scalePrice(final String raw, double multiplier) {

        // Multipliers of 1 or less leave the text unchanged.
        if (multiplier <= 1 || raw == null)
            return raw;

        try {
            // Takes the first run of digits, commas and dots, for example 12,99 out of 12,99 EUR.
            Pattern p = Pattern.compile("[,.0-9]+");
            Matcher m = p.matcher(raw);

            if (m.find()) {
                String match = m.group();
                // Guess which of ',' and '.' is the decimal separator
                char group = ',',
                     decimal = '.';
                // Runs shorter than three characters keep the default comma grouping and dot
                // decimal.
                if (match.length() >= 3) {
                    // A comma one position before the end marks a comma decimal, as in 12,5; a dot
                    // there keeps the defaults.
                    char sep = match.charAt(match.length() - 2);
                    if (sep == ',') {
                        group = '.';
                        decimal = ',';
                    }
                    else if (sep != '.') {
                        // Two positions before the end is checked next, as in 12,99; a dot there
                        // again keeps the defaults.
                        sep = match.charAt(match.length() - 3);
                        if (sep == ',') {
                            group = '.';
                            decimal = ',';
                        }
                        else if (sep != '.') {
                            // With no separator near the end, any dot is read as grouping, so
                            // 1.000 parses as one thousand.
                            boolean hasDot = false;
                            for (int i = 0; i < match.length(); i++) {
                                if (match.charAt(i) == '.') {
                                    hasDot = true;
                                    break;
                                }
                            }
                            if (hasDot) {
                                group = '.';
                                decimal = ',';
                            }
                        }
                    }
                }

                // Starts from the US format and swaps in the guessed separators; the parse yields
                // a BigDecimal that is then turned into a double.
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                df.setParseBigDecimal(true);
                DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                dfs.setGroupingSeparator(group);
                dfs.setDecimalSeparator(decimal);
                df.setDecimalFormatSymbols(dfs);

                double price = df.parse(match).doubleValue();
                price *= multiplier;
                // Near-whole results drop their decimals and others keep up to two. For example,
                // 4,99 with multiplier 2 becomes 9,98, while 5 times 3 prints as 15.
                if (Math.abs(price - (int) Math.floor(price)) < .01)
                    df.setMaximumFractionDigits(0);
                else
                    df.setMaximumFractionDigits(2);
                // Every occurrence of the matched text is replaced, so currency symbols and
                // spacing around it stay as they were.
                String result = raw.replace(match, df.format(price));
                return result;
            }
        }
        catch (Exception e) {

            // On a parse failure, the unscaled text is returned below.
            e.printStackTrace();
        }

        return raw;
    }

    public void setProduct(final String product, final float multiplier, final String priceFallback) {

        // Repeating the same product (ignoring case) with the same multiplier keeps the current
        // text and any fetched price.
        if (product == null || (product.equalsIgnoreCase(productId) && this.multiplier == multiplier))
            return;

        information = null;
        productId = product;
        this.multiplier = multiplier;
        // Clearing requested makes the next validate fetch local pricing for the new product.
        requested = false;

        if (multiplier == 1) {

            super.setText(priceFallback);
        }
        else {

            super.setText(scalePrice(priceFallback, multiplier));
        }
    }

    public void setFixedProduct(final String product, final String price) {

        setProduct(product, 1, price);
    }

    @Override
    public void setText(CharSequence text) {

        super.setText(text);
    }

    @Override
    public void validate() {

        // The lookup waits until tutorialHandler is installed; until then the fallback text stays
        // and the check repeats on every validate.
        if (!requested && app.tutorialHandler.installed && productId != null) {

            requested = true;
            information = app.tutorialHandler.getInformation(productId);
            // Without local pricing the fallback text stays, and no retry happens because
            // requested is already set.
            if (information != null && information.getLocalPricing() != null) {

                if (multiplier == 1) {

                    // Non-breaking spaces are turned into plain spaces before display or scaling.
                    super.setText(information.getLocalPricing().replace('\u00A0', ' '));
                }
                else {

                    super.setText(scalePrice(information.getLocalPricing().replace('\u00A0', ' '), multiplier));
                }
            }
        }

        super.validate();
    }

    public PriceLabel(CharSequence text, Skin skin) {
        super(text, skin);
        // Every constructor calls init, so app is set before validate uses it.
        init();
    }

    public PriceLabel(CharSequence text, Skin skin, String fontName) {
        super(text, skin, fontName);
        init();
    }

    public PriceLabel(CharSequence text, Skin skin, String fontName, Color color) {
        super(text, skin, fontName, color);
        init();
    }

    public PriceLabel(CharSequence text, Skin skin, String fontName, String colorName) {
        super(text, skin, fontName, colorName);
        init();
    }

    public PriceLabel(CharSequence text, LabelStyle labelStyle) {
        super(text, labelStyle);
        init();
    }
}

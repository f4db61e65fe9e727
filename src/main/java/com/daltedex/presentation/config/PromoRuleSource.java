/*
 * Supplies promo rules as XML to the update framework as a multi-item DataSource. loadLocal reads
 * the rules from a file whose path the remote service reports, or else from the bundled
 * tp_promo.xml asset. If reading fails, it falls back to an empty Rules document. getContent wraps
 * every held item in one Rules root element. verify accepts the data only when RuleParser returns
 * a non-null result for that combined text.
 */
package com.daltedex.presentation.config;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.ararat.core.DataSource;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.parser.RuleParser;
import com.daltedex.presentation.zip.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class PromoRuleSource extends DataSource {

    public PromoRuleSource() {
        super("Presentation");
    }

    @Override
    protected boolean verify() {
        boolean result = false;
        try {
            // Parser IO and XML errors are logged and leave the result false, so malformed rules
            // fail verification instead of throwing.
            result = new RuleParser().parse(getContent()) != null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean hasMultipleItems() {
        return true;
    }

    @Override
    protected String getContent() {
        // Each item goes on its own line inside one root. For example, items "<A/>" and "<B/>"
        // give "<Rules>\n<A/>\n<B/>\n</Rules>", and no items give "<Rules>\n</Rules>".
        StringBuilder sb = new StringBuilder();
        sb.append("<Rules>\n");
        for (String tag : items) {
            sb.append(tag);
            sb.append('\n');
        }
        sb.append("</Rules>");
        return sb.toString();
    }

    @Override
    protected String loadLocal() {
        InputStream inputStream = null;
        try {
            String promoPath = null;
            try {
                // A RemoteException is logged and leaves promoPath null, so the asset is read
                // instead.
                promoPath = PresentationManager.getInstance().getRemoteService().getPromoPath();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            File shareResFile = null;
            if (!TextUtils.isEmpty(promoPath)) {
                shareResFile = new File(promoPath);
            }

            // There is no saved copy in the files directory here; the asset is the only local
            // fallback, and if it is missing, the empty Rules document is returned.
            if (shareResFile != null && shareResFile.exists()) {
                inputStream = new FileInputStream(shareResFile);
            } else {
                Context context = PresentationManager.getInstance().getContext();
                inputStream = context.getAssets().open("tp_promo.xml");
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            FileUtil.copyStream(inputStream, result);
            return result.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "<Rules>\n</Rules>";
    }
}

/*
 * Walks a javax.mail message and hands each piece to a parse controller. The outer controller
 * brackets the run with Begin and End, and after DefineCtrlType it supplies, via
 * getRealController, the controller that receives headers and parts. Headers are routed by
 * AnalyzeHeader and signed multiparts are checked. Delivery reports go straight to NewReport,
 * encrypted multiparts deliver their octet-stream parts, and other content is recursed by
 * parsePart into text, DICOM or named unknown parts. Syntax and signature exceptions are logged
 * and swallowed; any other exception is logged and rethrown without calling End.
 */
package bralemex;

import javax.mail.Part;

/**Класс получает сообщение и разбирает (RFC) его на составляющие,
 указанные в парсинг контроллере.*/
public class MailParser
{
    /**
     * The outer controller: parse calls Begin and End on it, while callbacks go to the controller
     * it returns from getRealController.
     */
    IParseController mController;

    /** конструктор*/
    public MailParser( IParseController aController )
    {
	mController = aController;
    }

    /** установить новый контроллер для разбора аттачей*/
    public void setParseController( IParseController aController )
    {
	mController = aController;
    }

    /** главная функция парсинга сообщения с присоединенными аттачами*/
    public void parse( javax.mail.Message aMsg ) throws Exception
    {
	mController.Begin();
	mController.DefineCtrlType(aMsg);
	IParseController ctrl = mController.getRealController();

	//проверяем нестандартные заголовки
	ctrl.ParseAdditionalHeaders(aMsg);
	// This check runs before the try block, so an exception from it propagates without being
	// logged and without End.
	if(aMsg.isMimeType("multipart/signed"))
	{
	    ctrl.IsSignedMultipartGood((javax.mail.Multipart)aMsg.getContent());
	}

	try
	{           
	    //отфильтровываем необходимые заголовки
	    switch( ctrl.AnalyzeHeader(aMsg) )
	    {
		case HEADER_UNCKN:
		    ctrl.NewUncknownHeader(aMsg);
		    break;
		case HEADER_RFC:
                    ctrl.NewRFCHeader(aMsg);
		    break;
		case HEADER_XSETID:
                    ctrl.NewXHeader(aMsg);
		    break;
	    }

            //проверка на встроенный аттач
            if(aMsg.isMimeType("multipart/*"))
            {
                javax.mail.Multipart mp = (javax.mail.Multipart)aMsg.getContent();
                //проверка на отчет о доставке
                if(aMsg.isMimeType("multipart/report"))
                {
                    // Only the second body part (index 1) is passed as the report, and the early
                    // return still calls End.
                    ctrl.NewReport(mp.getBodyPart(1));
                    mController.End();
                    return;
                }
                int count = mp.getCount();
                for (int i = 0; i < count; i++)
                {
                    Part part = mp.getBodyPart(i);
                    if(aMsg.isMimeType("multipart/encrypted"))
                    {
                        // The PGP/MIME version-identification part carries no payload and is
                        // skipped.
                        if(part.isMimeType("application/pgp-encrypted"))
                        {
                            continue;
                        }
                        if(part.isMimeType("application/octet-stream"))
                        {
                            ctrl.NewEncryptedFile(part);
                        }
                        else
                        {
                            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Unknown mime part ..."));
                        }
                    }
                    else
                    {
                        // Non-encrypted multiparts send each part through parsePart, which
                        // recurses into nested multiparts.
                        parsePart(part);
                    }
                }
            }
            else
                parsePart(aMsg);
	}
	catch(BadSyntaxException bse)
	{
	    // Swallowed, so execution continues to End below.
	    BridgeApp_2.LogError(Logs.Srvcs.SetText("Bad syntax exception appeared during the message parsing..."));
	}

	catch(badSignatureException bse)
	{
	    BridgeApp_2.LogError(Logs.Srvcs.SetText("Bad signature exception appeared during the message parsing..."));

	}
	catch(Exception e1)
	{
	    BridgeApp_2.LogError(Logs.Srvcs.SetText("Unknown exception appeared during the message parsing..."));
	    // Rethrown, so End is not called for this message.
	    throw e1;
	}

	mController.End();
    }

    /**
     * Leaves are dispatched by MIME type. pgp-signature parts are ignored, and unmatched parts
     * without a file name only produce a warning.
     */
    private void parsePart(javax.mail.Part aPart) throws Exception{
        IParseController ctrl = mController.getRealController();
        if(aPart.isMimeType("multipart/*"))
        {
            javax.mail.Multipart mp = (javax.mail.Multipart)aPart.getContent();
            int count = mp.getCount();
            for (int i = 0; i < count; i++)
                parsePart(mp.getBodyPart(i));
        }
        else if(aPart.isMimeType("text/plain"))
        {
            BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Text saving"));
            ctrl.NewTxtFile(aPart);
        }
        else if(aPart.isMimeType("application/dicom"))
        {
            BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Dicom saving"));
            ctrl.NewDicomFile(aPart);
        }
        else if(aPart.isMimeType("application/pgp-signature")){
            //It is ok. don't bother about this.
        }
        else if(aPart.getFileName() == null){
            BridgeApp_2.LogWarning(Logs.Srvcs.SetText("Parser: Unknown Message part: " + aPart.getContentType()));
        }
       else {
            BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Unknown saving"));
            ctrl.NewUnknFile(aPart);
        }
    }
}

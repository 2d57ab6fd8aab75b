package bralemex;

/** типы заголовков сообщений*/
enum HEADER_TYPE
{
    /** нет ни X-TELEMEDICINE заголовков набора, ни Disposition-Notification-To*/
    HEADER_NO_DN,

    /** обычное RFC сообщение (нет X-TELEMEDICINE заголовков набора)*/
    HEADER_RFC,

    /** сообщение набора (есть X-TELEMEDICINE-SETID и X-TELEMEDICINE-SETPART)*/
    HEADER_XSETID,

    /** неполный набор X-TELEMEDICINE заголовков, есть Disposition-Notification-To*/
    HEADER_UNCKN
};

package bralemex;

/** типы сообщений*/
enum MESSAGE_TYPE
{
    /** зашифрованное сообщение*/
    MES_ENCRYPTED,

    /** подписанное сообщение*/
    MES_SIGNED,

    /** статусное сообщение (DSN)*/
    MES_REPORT,

    /** обычное сообщение*/
    MES_DEFAULT
};

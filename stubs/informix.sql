-- Stand-in for the Informix server's account data: the table that sql/searchable.sql reads,
-- loaded into a local PostgreSQL database (psql -d test -f stubs/informix.sql). It drops and
-- recreates the table, so it can be loaded again. The account numbers and prefix are CHAR
-- columns, padded with blanks as Informix CHAR values are.
SET client_min_messages TO WARNING;
DROP TABLE IF EXISTS account;

CREATE TABLE account (
    elevcustomernumber INTEGER,
    elevaccountnumber  CHAR(12) NOT NULL,
    phonenumber        VARCHAR(20),
    accountmasterkey   INTEGER,
    orcaaccountnumber  CHAR(12) NOT NULL,
    accountlastname    VARCHAR(40),
    accountfirstname   VARCHAR(40),
    city               VARCHAR(40),
    certificatename    VARCHAR(60),
    state              CHAR(2),
    businessname       VARCHAR(60),
    dbaname            VARCHAR(60),
    accounttypecode    INTEGER,
    prefix             CHAR(4),
    printasname        VARCHAR(60)
);

INSERT INTO account VALUES
    (1003, 'E3001', '555-0103', 30, 'O3001', 'Nolan',  'Grace', 'Tacoma',  'Grace Nolan',   'WA', NULL,            NULL,        1, 'MS',  'Grace Nolan'),
    (1001, 'E1001', '555-0101', 10, 'O1001', 'Adams',  'Ruth',  'Seattle', 'Ruth Adams',    'WA', NULL,            NULL,        1, 'MRS', 'Ruth Adams'),
    (1002, 'E2001', NULL,       20, 'O2001', 'Baker',  'Tom',   'Everett', 'Baker Hardware','WA', 'Baker Hardware','Baker Tools',2, NULL, 'Baker Hardware'),
    (1001, 'E1002', '555-0102', 10, 'O1002', 'Adams',  'Ruth',  'Seattle', 'Ruth Adams',    'WA', 'Adams Bakery',  NULL,        2, NULL,  'Adams Bakery'),
    (1004, 'E4001', NULL,       40, 'O4001', 'Chen',   'Li',    'Olympia', 'Li Chen',       'WA', NULL,            NULL,        NULL, 'DR',  'Dr Li Chen'),
    (1001, 'E1003', '555-0101', 10, 'O1003', 'Adams',  'Ruth',  'Seattle', 'Ruth Adams',    'WA', NULL,            'Ruths Pies',3, 'MRS', 'Ruth Adams');

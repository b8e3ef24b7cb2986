SELECT elevcustomernumber, elevaccountnumber, phonenumber, accountmasterkey, orcaaccountnumber,
       accountlastname, accountfirstname, city, certificatename, state, businessname, dbaname,
       accounttypecode, prefix, printasname
  FROM account

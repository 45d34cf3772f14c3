-- Seed of each database the informix4 driver stand-in makes: the server's logins.
CREATE USER informix PASSWORD 'secret' ADMIN;
